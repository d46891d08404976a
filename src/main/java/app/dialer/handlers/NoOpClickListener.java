package app.dialer.handlers;

import android.view.View;

import com.simple.dialer.ui.ContactsActivity;
import com.simple.dialer.ui.DialerActivity;
import com.simple.dialer.ui.LoginActivity;
import com.simple.dialer.ui.RecentsActivity;
import com.simple.dialer.ui.SettingsActivity;

/**
 * Every kind returns without doing anything; kind only selects which activity's static value is
 * read.
 */
public final class NoOpClickListener implements View.OnClickListener {
    public final int kind;

    public NoOpClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                int i = ContactsActivity.DEFAULT_VALUE;
                return;
            }
            case 1: {
                String[] strArr = DialerActivity.REQUIRED_PERMISSIONS;
                return;
            }
            case 2: {
                int i = LoginActivity.DEFAULT_VALUE;
                return;
            }
            case 3: {
                int i = RecentsActivity.DEFAULT_VALUE;
                return;
            }
            default: {
                int i = SettingsActivity.DEFAULT_VALUE;
                return;
            }
        }
    }
}

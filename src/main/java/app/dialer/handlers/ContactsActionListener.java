package app.dialer.handlers;

import android.content.Intent;
import android.view.View;

import com.simple.dialer.ui.ContactsActivity;
import com.simple.dialer.ui.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kinds 0 and 1 both cancel and close. Any other kind opens settings without finishing, so going
 * back lands on contacts again.
 */
public final class ContactsActionListener implements View.OnClickListener {
    public final int kind;
    public final ContactsActivity activity;

    public ContactsActionListener(ContactsActivity contactsActivity, int kind) {
        this.kind = kind;
        this.activity = contactsActivity;
    }

    @Override
    public final void onClick(View view) {
        ContactsActivity this$0 = this.activity;
        switch (this.kind) {
            case 0: {
                int i = ContactsActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.setResult(0);
                this$0.finish();
                break;
            }
            case 1: {
                int i = ContactsActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.setResult(0);
                this$0.finish();
                break;
            }
            default: {
                int i = ContactsActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.startActivity(new Intent(this$0, SettingsActivity.class));
                break;
            }
        }
    }
}

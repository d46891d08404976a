/*
 * Click handler for ContactsActivity controls. The int kind chosen at construction decides whether
 * a click cancels the screen or opens settings.
 */
package app.dialer.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.simple.dialer.ui.ContactsActivity;
import com.simple.dialer.ui.SettingsActivity;


public final class ContactsActionListener implements View.OnClickListener {
    public final int kind;
    public final ContactsActivity activity;

    public ContactsActionListener(ContactsActivity contactsActivity, int kind) {
        this.kind = kind;
        this.activity = contactsActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // Kinds 0 and 1 both finish with RESULT_CANCELED, so a caller waiting on
            // pickNumberLauncher gets no number.
            case 0: {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                break;
            }
            case 1: {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                break;
            }
            default: {
                // Any other kind opens settings on top of this screen. finish is not called, so
                // the contacts list stays underneath.
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
            }
        }
    }
}

/*
 * Click handler for RecentsActivity controls, chosen by kind. Each kind finishes the recents
 * screen. One first clears the stored call log, one cancels the pick, and the others move on to
 * contacts or settings.
 */
package app.dialer.handlers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.simple.dialer.ui.ContactsActivity;
import com.simple.dialer.ui.RecentsActivity;
import com.simple.dialer.ui.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class RecentsActionListener implements View.OnClickListener {
    public final int kind;
    public final RecentsActivity activity;

    public RecentsActionListener(RecentsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            // Kind 0 clears the history, then closes the screen.
            case 0: {
                SharedPreferences sharedPreferences = activity.prefs;
                if (sharedPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Removes the whole "call_log" entry from prefs. apply writes asynchronously, so
                // the removal is not guaranteed to be on disk when finish runs.
                sharedPreferences.edit().remove("call_log").apply();
                activity.finish();
                break;
            }
            case 1: {
                // RESULT_CANCELED, so the caller gets no number back.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                break;
            }
            case 2: {
                // Kind 2 opens contacts with plain startActivity rather than for a result, then
                // closes recents. No result is set here.
                activity.startActivity(new Intent(activity, ContactsActivity.class));
                activity.finish();
                break;
            }
            default: {
                // Any other kind opens settings and closes recents in the same way.
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                activity.finish();
                break;
            }
        }
    }
}

/*
 * Routes each dialer-screen button to its action by kind: settings, backspace, placing a call, or
 * picking a number from contacts or recents. The call path checks, in order, for a non-empty
 * number, the RECORD_AUDIO permission and a REGISTERED SIP state. Only when all three pass does it
 * write pendingNumber, defaultDirection and callStartTime on the activity, start the call and show
 * InCallActivity. The picker cases use the activity's pickNumberLauncher, so the chosen number
 * comes back to the activity as a result.
 */
package app.dialer.handlers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.simple.dialer.sip.SipManager;
import com.simple.dialer.ui.ContactsActivity;
import com.simple.dialer.ui.DialerActivity;
import com.simple.dialer.ui.InCallActivity;
import com.simple.dialer.ui.RecentsActivity;
import com.simple.dialer.ui.SettingsActivity;

import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DialerClickListener implements View.OnClickListener {
    public final int kind;
    public final DialerActivity activity;

    public DialerClickListener(DialerActivity dialerActivity, int kind) {
        this.kind = kind;
        this.activity = dialerActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // Kind 0 opens settings without finishing the dialer.
            case 0: {
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
            }
            // Kind 1 is backspace. It removes one trailing character from tvNumber and does
            // nothing when the field is empty.
            case 1: {
                TextView textView = activity.tvNumber;
                if (textView == null) {
                    // Throws UninitializedPropertyAccessException if tvNumber has not been
                    // assigned yet.
                    Intrinsics.throwUninitializedPropertyAccessException("tvNumber");
                    throw null;
                }
                String current = textView.getText().toString();
                if (current.length() > 0) {
                    TextView textView2 = activity.tvNumber;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvNumber");
                        throw null;
                    }
                    // Keeps everything but the last character, for example "5551" with length 4
                    // becomes substring(0, 3) = "555".
                    int length = current.length() - 1;
                    if (length < 0) {
                        length = 0;
                    }
                    if (length < 0) {
                        throw new IllegalArgumentException(("Requested character count " + length + " is less than zero.").toString());
                    }
                    int length2 = current.length();
                    if (length <= length2) {
                        length2 = length;
                    }
                    String shortened = current.substring(0, length2);
                    Intrinsics.checkNotNullExpressionValue(shortened, "substring(...)");
                    textView2.setText(shortened);
                }
                break;
            }
            // Kind 2 places a call to the number typed in tvNumber.
            case 2: {
                TextView textView3 = activity.tvNumber;
                if (textView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvNumber");
                    throw null;
                }
                // Trims surrounding whitespace first, so " 123 " dials "123" and a field holding
                // only spaces counts as empty.
                String number = StringsKt.trim(textView3.getText().toString()).toString();
                if (number.length() == 0) {
                    Toast.makeText(activity, "Enter a number", Toast.LENGTH_SHORT).show();
                    break;
                } else if (ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = DialerActivity.REQUIRED_PERMISSIONS;
                    activity.permissionLauncher.launch(permissions);
                    break;
                } else {
                    SipManager sipManager = SipManager.INSTANCE;
                    // Any state other than REGISTERED, such as pending or failed, blocks the call
                    // and points the user to settings.
                    if (!Intrinsics.areEqual(sipManager.getRegState().getValue(), SipManager.RegState.REGISTERED.INSTANCE)) {
                        Toast.makeText(activity, "Not registered \u2014 check Settings \u2699", Toast.LENGTH_LONG).show();
                        break;
                    } else {
                        // These are stored on the activity before the call starts, so they are
                        // already set when call events or the in-call screen read them.
                        // callStartTime is reset to 0.
                        activity.pendingNumber = number;
                        activity.defaultDirection = "outgoing";
                        activity.callStartTime = 0L;
                        sipManager.call(number);
                        activity.startActivity(new Intent(activity, InCallActivity.class));
                        break;
                    }
                }
            }
            case 3: {
                Intent intent = new Intent(activity, ContactsActivity.class);
                // Launched through pickNumberLauncher so the chosen entry comes back as a
                // result.
                activity.pickNumberLauncher.launch(intent);
                break;
            }
            case 4: {
                // Recents is opened through the same launcher as contacts, so either picker's
                // "number" extra reaches the same result callback.
                Intent intent2 = new Intent(activity, RecentsActivity.class);
                activity.pickNumberLauncher.launch(intent2);
                break;
            }
            // Any kind above 4 behaves like kind 3 and opens the contacts picker.
            default: {
                Intent intent3 = new Intent(activity, ContactsActivity.class);
                activity.pickNumberLauncher.launch(intent3);
                break;
            }
        }
    }
}

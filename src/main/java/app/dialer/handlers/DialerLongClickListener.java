/*
 * Long-press handler for two dialer keys, chosen by kind: one types a plus sign and the other
 * clears the number field.
 */
package app.dialer.handlers;

import android.view.View;
import android.widget.TextView;

import com.simple.dialer.ui.DialerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DialerLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final DialerActivity activity;

    public DialerLongClickListener(DialerActivity dialerActivity, int kind) {
        this.kind = kind;
        this.activity = dialerActivity;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0: {
                // Kind 0 enters "+" through the activity's usual digit-append path.
                activity.appendDigit("+");
                break;
            }
            default: {
                TextView textView = activity.tvNumber;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvNumber");
                    throw null;
                }
                // Every other kind empties tvNumber.
                textView.setText("");
                break;
            }
        }
        // Returning true consumes the long press, so the view does not also fire its ordinary
        // click.
        return true;
    }
}

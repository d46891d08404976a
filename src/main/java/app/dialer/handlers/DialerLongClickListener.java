package app.dialer.handlers;

import android.view.View;
import android.widget.TextView;

import com.simple.dialer.ui.DialerActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 long press appends "+", and any other kind clears the number. Returning true consumes the
 * long press.
 */
public final class DialerLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final DialerActivity activity;

    public DialerLongClickListener(DialerActivity dialerActivity, int kind) {
        this.kind = kind;
        this.activity = dialerActivity;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        DialerActivity this$0 = this.activity;
        switch (this.kind) {
            case 0: {
                String[] strArr = DialerActivity.REQUIRED_PERMISSIONS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.appendDigit("+");
                break;
            }
            default: {
                String[] strArr = DialerActivity.REQUIRED_PERMISSIONS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                TextView textView = this$0.tvNumber;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvNumber");
                    throw null;
                }
                textView.setText("");
                break;
            }
        }
        return true;
    }
}

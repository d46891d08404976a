package app.dialer.handlers;

import android.widget.TextView;

import com.simple.dialer.ui.DialerActivity;

import a1.l_2;
import b1.f_2;

/**
 * Puts a number picked from a call record row into tvNumber, replacing what was typed. Throws if
 * tvNumber is not set yet.
 */
public final class DialerNumberCallback implements l_2 {
    public final DialerActivity activity;

    public DialerNumberCallback(DialerActivity dialerActivity) {
        this.activity = dialerActivity;
    }

    @Override // a1.l_2
    public final Object e(Object obj) {
        String number = (String) obj;
        String[] strArr = DialerActivity.REQUIRED_PERMISSIONS;
        DialerActivity this$0 = this.activity;
        f_2.e(this$0, "this$0");
        f_2.e(number, "number");
        TextView textView = this$0.tvNumber;
        if (textView != null) {
            textView.setText(number);
            return P0.f_2.c;
        }
        f_2.g("tvNumber");
        throw null;
    }
}

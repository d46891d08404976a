/*
 * Kotlin one-argument callback that replaces the dialer's number field with a given number.
 * RecordAdapter holds it and RecordActionListener invokes it when a call-log row's button is
 * tapped.
 */
package app.dialer.handlers;

import android.widget.TextView;

import com.simple.dialer.ui.DialerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DialerNumberCallback implements Function1<Object, Object> {
    public final DialerActivity activity;

    public DialerNumberCallback(DialerActivity dialerActivity) {
        this.activity = dialerActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a non-null String. Anything else fails the cast or the null check.
        String number = (String) obj;
        Intrinsics.checkNotNullParameter(number, "number");
        TextView textView = activity.tvNumber;
        if (textView != null) {
            textView.setText(number);
            return Unit.INSTANCE;
        }
        // Reached only when tvNumber was never assigned, which throws
        // UninitializedPropertyAccessException.
        Intrinsics.throwUninitializedPropertyAccessException("tvNumber");
        throw null;
    }
}

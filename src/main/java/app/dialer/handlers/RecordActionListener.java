package app.dialer.handlers;

import android.view.View;

import com.simple.dialer.ui.DialerActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * For kind 0, target is a RecordAdapter and item a CallRecord, and the record's number goes to the
 * adapter's listener. For other kinds, target is a DialerActivity and item a digit string appended
 * to the number.
 */
public final class RecordActionListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object item;

    public RecordActionListener(Object target, int kind, Object item) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object item = this.item;
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                RecordAdapter this$0 = (RecordAdapter) target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                CallRecord record = (CallRecord) item;
                this$0.listener.invoke(record.number);
                break;
            }
            default: {
                String[] strArr = DialerActivity.REQUIRED_PERMISSIONS;
                DialerActivity activity = (DialerActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String digit = (String) item;
                Intrinsics.checkNotNullParameter(digit, "$d");
                activity.appendDigit(digit);
                break;
            }
        }
    }
}

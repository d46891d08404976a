/*
 * Click handler whose target and item are typed by kind: a call-log row's button, or a dialpad
 * key.
 */
package app.dialer.handlers;

import android.view.View;

import com.simple.dialer.ui.DialerActivity;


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
                // Kind 0 expects a RecordAdapter and a CallRecord. It passes the record's number
                // to the adapter's callback, which puts it in the dialer's number field.
                RecordAdapter adapter = (RecordAdapter) target;
                CallRecord record = (CallRecord) item;
                adapter.listener.invoke(record.number);
                break;
            }
            default: {
                // Any other kind expects a DialerActivity and a digit string and appends that
                // digit.
                DialerActivity activity = (DialerActivity) target;
                String digit = (String) item;
                activity.appendDigit(digit);
                break;
            }
        }
    }
}

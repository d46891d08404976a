package app.dialer.handlers;

import com.simple.dialer.ui.DialerActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Both kinds call applyStoredAccount; kind only tells the callers apart.
 */
public final class DialerRunnable implements Runnable {
    public final int kind;
    public final DialerActivity activity;

    public DialerRunnable(DialerActivity dialerActivity, int kind) {
        this.kind = kind;
        this.activity = dialerActivity;
    }

    @Override
    public final void run() {
        DialerActivity this$0 = this.activity;
        switch (this.kind) {
            case 0: {
                String[] strArr = DialerActivity.REQUIRED_PERMISSIONS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.applyStoredAccount();
                break;
            }
            default: {
                String[] strArr = DialerActivity.REQUIRED_PERMISSIONS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.applyStoredAccount();
                break;
            }
        }
    }
}

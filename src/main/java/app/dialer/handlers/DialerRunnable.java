/*
 * Runnable that makes the dialer apply its stored account when it runs.
 */
package app.dialer.handlers;

import com.simple.dialer.ui.DialerActivity;


public final class DialerRunnable implements Runnable {
    public final int kind;
    public final DialerActivity activity;

    public DialerRunnable(DialerActivity dialerActivity, int kind) {
        this.kind = kind;
        this.activity = dialerActivity;
    }

    @Override
    public final void run() {
        // Kind 0 and every other kind both call applyStoredAccount, so kind does not change the
        // result.
        switch (this.kind) {
            case 0: {
                activity.applyStoredAccount();
                break;
            }
            default: {
                activity.applyStoredAccount();
                break;
            }
        }
    }
}

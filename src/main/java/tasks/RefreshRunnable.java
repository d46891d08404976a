package tasks;

import com.simple.dialer.ui.DialerActivity;

/**
 * Refreshes the balance, then posts itself again on the dialer's main handler after 30 s; onPause
 * removes it.
 */
public final class RefreshRunnable implements Runnable {
    public final int kind;
    public final DialerActivity activity;

    public RefreshRunnable(int kind, DialerActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        DialerActivity.refreshBalance(this.activity);
        this.activity.getMainHandler().postDelayed(this, 30000L);
    }
}

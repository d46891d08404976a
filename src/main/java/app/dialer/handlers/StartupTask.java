/*
 * Runnable that configures SipManager with saved credentials and then opens the dialer from the
 * login screen after a short delay.
 */
package app.dialer.handlers;

import android.os.Handler;
import android.os.Looper;

import com.simple.dialer.sip.SipManager;
import com.simple.dialer.ui.LoginActivity;

import com.simple.dialer.DialerApp;

/**
 * Runnable whose first, second and third fields depend on kind. Kind 0 expects two strings and a
 * LoginActivity.
 */
public final class StartupTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public StartupTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // Only kind 0 has a case. Any other kind does nothing.
        switch (kind) {
            case 0: {
                String username = (String) this.first;
                String password = (String) this.second;
                LoginActivity activity = (LoginActivity) this.third;

                SipManager sipManager = SipManager.INSTANCE;
                // Uses the server host from DialerApp, port 5060 and "udp" transport.
                sipManager.configure(username, password, DialerApp.serverHost(), 5060, "udp");
                // OpenDialerRunnable runs on the main thread 800 ms after configure returns,
                // whatever the registration state is by then.
                new Handler(Looper.getMainLooper()).postDelayed(new OpenDialerRunnable(activity), 800L);
                break;
            }
        }
    }
}

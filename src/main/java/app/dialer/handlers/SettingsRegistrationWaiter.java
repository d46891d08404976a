/*
 * Waits for SipManager to leave its NONE state, then hands control to the activity's
 * timeoutRunnable. While waiting it reposts itself every 500 ms. If the state is still NONE once
 * more than 20 seconds have passed since startTime, it gives up and opens the dialer.
 */
package app.dialer.handlers;

import android.util.Log;

import com.simple.dialer.DialerApp;
import com.simple.dialer.sip.SipManager;
import com.simple.dialer.ui.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsRegistrationWaiter implements Runnable {
    public final SettingsActivity activity;
    public final String username;
    public final String password;
    public final long startTime;

    public SettingsRegistrationWaiter(SettingsActivity activity, String username, String password, long startTime) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        // Supplied by the caller, so the 20-second limit counts from whenever the caller chose as
        // the start.
        this.startTime = startTime;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SettingsActivity settingsActivity = this.activity;
        if (settingsActivity.isFinishing() || settingsActivity.isDestroyed()) {
            return;
        }
        SipManager sipManager = SipManager.INSTANCE;
        // configure is called again on every run, each time with the same credentials, the app's
        // server host, port 5060 and "udp".
        sipManager.configure(this.username, this.password, DialerApp.serverHost(), 5060, "udp");
        // NONE is the state this loop waits to leave. Any other state, including a failure, ends
        // the wait.
        if (Intrinsics.areEqual(sipManager.getRegState().getValue(), SipManager.RegState.NONE.INSTANCE)) {
            long elapsed = System.currentTimeMillis() - this.startTime;
            if (elapsed > 20000) {
                Log.e("EcoCall.Settings", "SipManager never initialised after " + elapsed + "ms \u2014 navigating to dialpad");
                SettingsActivity.openDialer(settingsActivity);
                return;
            }
            Log.i("EcoCall.Settings", "waiting for SipManager.init() (" + elapsed + "ms)");
            settingsActivity.timeoutHandler.postDelayed(this, 500L);
            return;
        }
        // Posted on the same handler, so the next stage runs after this one returns.
        settingsActivity.timeoutHandler.post(settingsActivity.timeoutRunnable);
    }
}

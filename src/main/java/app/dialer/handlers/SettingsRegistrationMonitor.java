/*
 * Polls the SIP registration state every 500 ms on the settings activity's timeoutHandler until a
 * result is reached. Failures are reported through onRegisterFailed. Success opens the dialer. A
 * state that is still pending after 15 seconds also opens the dialer. Polling stops once the
 * activity is finishing or destroyed.
 */
package app.dialer.handlers;

import android.util.Log;

import com.simple.dialer.sip.SipManager;
import com.simple.dialer.ui.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsRegistrationMonitor implements Runnable {
    public final SettingsActivity activity;
    /**
     * Set when the monitor is constructed, so the 15-second limit counts from creation, not from
     * the first run.
     */
    public final long startTime;

    public SettingsRegistrationMonitor(SettingsActivity activity) {
        this.activity = activity;
        this.startTime = System.currentTimeMillis();
    }

    @Override // java.lang.Runnable
    public final void run() {
        SettingsActivity settingsActivity = this.activity;
        // Returns without reposting, which ends the polling loop for a closing activity.
        if (settingsActivity.isFinishing() || settingsActivity.isDestroyed()) {
            return;
        }
        SipManager.RegState state = (SipManager.RegState) SipManager.INSTANCE.getRegState().getValue();
        // A failure that carries a reason is checked first and passes that message on. A plain
        // FAILED gets a fixed message instead.
        if (state instanceof SipManager.RegState.FAILED_WITH_REASON) {
            SipManager.RegState.FAILED_WITH_REASON failed = (SipManager.RegState.FAILED_WITH_REASON) state;
            Log.w("EcoCall.Settings", "registration FAILED: " + failed.getMessage());
            SettingsActivity.onRegisterFailed(settingsActivity, failed.getMessage());
            return;
        }
        if (Intrinsics.areEqual(state, SipManager.RegState.REGISTERED.INSTANCE)) {
            Log.i("EcoCall.Settings", "REGISTERED \u2014 opening dialpad");
            SettingsActivity.openDialer(settingsActivity);
            return;
        }
        if (Intrinsics.areEqual(state, SipManager.RegState.FAILED.INSTANCE)) {
            Log.w("EcoCall.Settings", "registration FAILED");
            SettingsActivity.onRegisterFailed(settingsActivity, "Registration failed. Check username and password.");
        } else {
            // For example, with startTime t, a run at t+15001 still pending opens the dialer,
            // while a run at t+14900 posts itself again.
            if (System.currentTimeMillis() - this.startTime > 15000) {
                Log.w("EcoCall.Settings", "registration still pending \u2014 navigating anyway");
                SettingsActivity.openDialer(settingsActivity);
                return;
            }
            // Reposts this same instance, so startTime is kept across polls.
            settingsActivity.timeoutHandler.postDelayed(this, 500L);
        }
    }
}

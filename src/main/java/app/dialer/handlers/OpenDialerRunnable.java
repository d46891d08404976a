package app.dialer.handlers;

import android.content.Intent;

import com.simple.dialer.ui.DialerActivity;
import com.simple.dialer.ui.LoginActivity;

/**
 * Posted by StartupTask after the account is configured: opens the dialer and closes the login
 * screen.
 */
public final class OpenDialerRunnable implements Runnable {
    public final LoginActivity activity;

    public OpenDialerRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.startActivity(new Intent(this.activity, DialerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        this.activity.finish();
    }
}

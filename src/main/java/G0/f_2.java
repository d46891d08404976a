package G0;

import android.content.Intent;

import com.simple.dialer.ui.DialerActivity;
import com.simple.dialer.ui.LoginActivity;

/**
 * Posted by StartupTask after the account is configured: opens the dialer and closes the login
 * screen.
 */
public final class f_2 implements Runnable {
    public final int kind;
    public final LoginActivity activity;

    public f_2(int kind, LoginActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.startActivity(new Intent(this.activity, DialerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        this.activity.finish();
    }
}

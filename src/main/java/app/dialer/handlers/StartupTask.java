package app.dialer.handlers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.simple.dialer.sip.SipManager;
import com.simple.dialer.ui.LoginActivity;

import java.util.concurrent.ThreadPoolExecutor;

import C.h;
import R.d;
import S.g_2;
import S.j_2;
import S.m_2;
import S.q_2;
import b1.f_2;

/**
 * Runnable whose first, second and third fields depend on kind. Kind 0 expects two strings and a
 * LoginActivity. Any other kind expects h, d and a ThreadPoolExecutor.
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
        switch (kind) {
            case 0: {
                int i = LoginActivity.DEFAULT_VALUE;
                String u = (String) this.first;
                f_2.e(u, "$u");
                String p = (String) this.second;
                f_2.e(p, "$p");
                LoginActivity this$0 = (LoginActivity) this.third;

                SipManager sipManager = SipManager.INSTANCE;
                // Sets up the shared SipManager with the given credentials on port 5060 over UDP.
                sipManager.configure(u, p, "203.0.113.10", 5060, "udp");
                // Posted to the main looper after 800 ms, so the follow-up runs on the UI thread
                // even if this task does not.
                new Handler(Looper.getMainLooper()).postDelayed(new G0.f_2(4, this$0), 800L);
                break;
            }
            default: {
                h initializer = (h) this.first;
                d callback = (d) this.second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
                initializer.getClass();
                // Any failure, including a null config, goes to callback and shuts the executor
                // down so its threads do not linger.
                try {
                    g_2 config = d.n((Context) initializer.b);
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    q_2 fontLoader = (q_2) (j_2) config.b;
                    Object lock = fontLoader.d;
                    // The executor is assigned while holding the loader's own lock object.
                    synchronized (lock) {
                        fontLoader.f = threadPoolExecutor;
                    }
                    j_2 loader = (j_2) config.b;
                    m_2 loaderCallback = new m_2(callback, threadPoolExecutor);
                    loader.t(loaderCallback);
                } catch (Throwable th) {
                    callback.D(th);
                    threadPoolExecutor.shutdown();
                }
                break;
            }
        }
    }
}

package com.simple.dialer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.simple.dialer.sip.SipManager;
import com.simple.dialer.ui.DialerActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.BillingStub;
import stubs.SipServerStub;

/** Test fixture: the operator stand-ins, once per class loader, and waiting on the main looper. */
public final class Operator {
    public static SipServerStub sip;
    public static BillingStub billing;

    public static void up() throws Exception {
        if (sip != null) return;
        // A new Robolectric sandbox loads this class again: stop the stand-ins of the last one.
        Object last = System.getProperties().get("stubs.stop");
        if (last instanceof Runnable) ((Runnable) last).run();
        sip = SipServerStub.start();
        billing = new BillingStub();
        SipServerStub s = sip;
        BillingStub b = billing;
        System.getProperties().put("stubs.stop", (Runnable) () -> { s.stop(); b.stop(); });
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantAll() {
        shadowOf(app()).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.READ_CONTACTS",
            "android.permission.READ_PHONE_STATE", "android.permission.READ_CALL_LOG", "android.permission.POST_NOTIFICATIONS");
    }

    /** Runs the main looper until the condition holds, or fails after the given milliseconds. */
    public static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // The looper's clock moves with the real one, so posted delays run on time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in " + millis + " ms");
            Thread.sleep(20);
        }
    }

    public static void register(String username, String password) throws Exception {
        up();
        SipManager.INSTANCE.init(app());
        SipManager.INSTANCE.configure(username, password, "127.0.0.1", 5060, "udp");
        awaitRegistration();
    }

    public static void awaitRegistration() throws InterruptedException {
        await(() -> SipManager.INSTANCE.getRegState().getValue() != SipManager.RegState.REGISTERING.INSTANCE, 10000);
        await(() -> true, 100);
    }

    /** A dialer of a stored, registered account, as the app opens it after login. */
    public static DialerActivity dialer(String username, String password) throws Exception {
        up();
        grantAll();
        app().getSharedPreferences("sip_prefs", 0).edit().putString("username", username)
            .putString("password", password).putBoolean("logged_in", true).commit();
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        // The stored account is applied 300 ms after onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        awaitRegistration();
        return dialer;
    }

    public static SipManager.CallState callState() {
        return SipManager.INSTANCE.getCallStatus().getValue().getState();
    }
}

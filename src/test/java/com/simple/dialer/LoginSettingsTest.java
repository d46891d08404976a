/*
 * Covers the entry screens: splash routing, the login and settings forms, their bottom tabs, and
 * registration from both forms. State flows through the "sip_prefs" shared preferences, which
 * tests seed or read directly, and through the SipManager singleton. Robolectric gives each test
 * fresh preferences. Tests that register call Operator.up first, so the SIP and billing stubs
 * listen on 127.0.0.1. A started screen is checked by the class name of the next intent the
 * activity asked for, not by launching it.
 */
package com.simple.dialer;

import static com.simple.dialer.Operator.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Switch;
import android.widget.TextView;

import app.random.RandomSource;

import com.simple.dialer.sip.SipManager;
import com.simple.dialer.ui.ContactsActivity;
import com.simple.dialer.ui.DialerActivity;
import com.simple.dialer.ui.LoginActivity;
import com.simple.dialer.ui.SettingsActivity;
import com.simple.dialer.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginSettingsTest {

    private static SharedPreferences prefs() {
        // Same file name that Operator writes, so values put here are the ones the screens are
        // expected to read.
        return Operator.app().getSharedPreferences("sip_prefs", 0);
    }

    private static String next(Activity activity) {
        // Each call consumes one recorded intent, so consecutive calls return the screens in the
        // order they were started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void randomSourceGivesAWorkingRandom() {
        // Only checks that the shared source yields a Random whose bounded draw lands in 0..9.
        int value = RandomSource.source.getRandom().nextInt(10);
        assertTrue(value >= 0 && value < 10);
    }

    @Test
    public void splashRoutesBySession() {
        // With empty preferences, the splash must send the user to login and finish itself.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        // commit() writes synchronously, so the next splash sees logged_in and the username at
        // once.
        prefs().edit().putBoolean("logged_in", true).putString("username", "alice").commit();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(DialerActivity.class.getName(), next(splash));
    }

    @Test
    public void loginPrefillsAndTogglesThePassword() {
        prefs().edit().putString("username", "alice").putString("password", "secret").commit();
        // The form is filled from preferences during setup.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("alice", login.etUsername.getText().toString());
        assertEquals("secret", login.etPassword.getText().toString());
        // Checking and then unchecking the box must change the input type each way, so the toggle
        // works in both directions and not only once.
        login.cbShowPass.setChecked(true);
        assertEquals(145, login.etPassword.getInputType());
        login.cbShowPass.setChecked(false);
        assertEquals(129, login.etPassword.getInputType());
    }

    @Test
    public void loginRegistersThenOpensTheDialer() throws Exception {
        Operator.up();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.btnRegister.performClick();
        // An empty username is caught with a toast, before anything is stored.
        assertEquals("Username is required", ShadowToast.getTextOfLatestToast());
        // The surrounding spaces must be trimmed before the name is stored.
        login.etUsername.setText(" alice ");
        login.etPassword.setText("secret");
        login.btnRegister.performClick();
        assertEquals("alice", prefs().getString("username", ""));
        // logged_in is written at the tap, before the server has answered.
        assertTrue(prefs().getBoolean("logged_in", false));
        assertEquals("Registering\u2026", login.tvTitle.getText().toString());
        assertFalse(login.btnRegister.isEnabled());
        // Polls while running the main looper, for up to 5 s, until login closes itself.
        await(() -> login.isFinishing(), 5000);
        assertEquals(DialerActivity.class.getName(), next(login));
        // Waits past REGISTERING, then checks that the right password was accepted.
        Operator.awaitRegistration();
        assertEquals(SipManager.RegState.REGISTERED.INSTANCE, SipManager.INSTANCE.getRegState().getValue());
    }

    @Test
    public void loginBottomButtonsNeedSavedCredentials() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Without a saved username, the keypad tab only shows a toast.
        login.findViewById(R.id.tabKeypad).performClick();
        assertEquals("Please save credentials first", ShadowToast.getTextOfLatestToast());
        // The screen already exists, so the tabs must read the username at click time for this
        // late save to count.
        prefs().edit().putString("username", "alice").commit();
        login.findViewById(R.id.tabContacts).performClick();
        assertEquals(ContactsActivity.class.getName(), next(login));
        login.findViewById(R.id.tabRecents).performClick();
        assertEquals(DialerActivity.class.getName(), next(login));
        // Leaving for the dialer through recents finishes the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void settingsPrefillsTogglesAndStoresG729() {
        prefs().edit().putString("username", "alice").putString("password", "secret").putString("phone_number", "555").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("alice", settings.etUsername.getText().toString());
        assertEquals("555", settings.etPhone.getText().toString());
        assertEquals("Version: 2.3.4", text(settings, R.id.tvVersion));
        assertEquals("SDK Version: 2.15.1", text(settings, R.id.tvSdkVersion));
        settings.cbShowPass.setChecked(true);
        assertEquals(145, settings.etPassword.getInputType());
        ((Switch) settings.findViewById(R.id.switchG729)).setChecked(true);
        assertTrue(prefs().getBoolean("use_g729", false));
        settings.findViewById(R.id.tabSettings).performClick();
        // The tab of the current screen starts nothing.
        assertEquals(null, next(settings));
        settings.findViewById(R.id.tabContacts).performClick();
        assertEquals(ContactsActivity.class.getName(), next(settings));
    }

    private static SettingsActivity register(String username, String password) {
        // Fills the settings form and taps register, without waiting for the outcome.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.etUsername.setText(username);
        settings.etPassword.setText(password);
        settings.btnRegister.performClick();
        return settings;
    }

    @Test
    public void settingsRegisterOpensTheDialerOrShowsTheFailure() throws Exception {
        Operator.up();
        SettingsActivity settings = register("alice", "secret");
        assertFalse(settings.btnRegister.isEnabled());
        // a second tap while registering changes nothing
        settings.etUsername.setText("bob");
        settings.btnRegister.performClick();
        // The stored username is still the first one, so the tap on the disabled button had no
        // effect.
        assertEquals("alice", prefs().getString("username", ""));
        await(() -> settings.isFinishing(), 10000);
        assertEquals(DialerActivity.class.getName(), next(settings));

        SettingsActivity refused = register("alice", "wrong");
        // A refused registration re-enables the button instead of closing the screen.
        await(() -> refused.btnRegister.isEnabled(), 10000);
        // The toast carries the server's status line unchanged.
        assertEquals("403 Forbidden", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
    }

    @Test
    public void settingsOpensTheDialerWhenRegistrationStaysPending() throws Exception {
        Operator.up();
        // nothing answers on 127.0.0.2, so the registration stays pending
        System.setProperty("dialer.server", "127.0.0.2");
        try {
            SettingsActivity settings = register("alice", "secret");
            // Even without a final answer from the server, the screen must move on to the dialer
            // within 20 s.
            await(() -> settings.isFinishing(), 20000);
            assertEquals(DialerActivity.class.getName(), next(settings));
            assertEquals(SipManager.RegState.REGISTERING.INSTANCE, SipManager.INSTANCE.getRegState().getValue());
        } finally {
            // System properties outlive the test, so the server address is put back for the tests
            // after it.
            System.setProperty("dialer.server", "127.0.0.1");
        }
    }
}

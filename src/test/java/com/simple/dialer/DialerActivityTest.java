/*
 * Drives DialerActivity under Robolectric to cover the keypad, the call button's checks and the
 * registration status line. It also covers the call log and its limits, balance refreshes,
 * first-launch permissions and picking a number from contacts. The Operator helper supplies
 * activities with accounts already configured, a billing backend whose balance the test can
 * change, and polling waits. SipManager is a process-wide object, so a test that starts a call
 * also hangs it up. callLogRules feeds CallStatus values straight into CallLogUpdater, without any
 * network, to fix the log's cap, direction and duration rules.
 */
package com.simple.dialer;

import static com.simple.dialer.Operator.await;
import static com.simple.dialer.Operator.callState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dialer.handlers.CallLogUpdater;
import app.dialer.handlers.RecordViewHolder;

import com.simple.dialer.sip.SipManager;
import com.simple.dialer.sip.SipManager.CallState;
import com.simple.dialer.sip.SipManager.CallStatus;
import com.simple.dialer.ui.ContactsActivity;
import com.simple.dialer.ui.DialerActivity;
import com.simple.dialer.ui.InCallActivity;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialerActivityTest {

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String number(DialerActivity dialer) {
        return dialer.tvNumber.getText().toString();
    }

    @Test
    public void keypadTypesDeletesAndClears() {
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        click(dialer, R.id.btn1);
        click(dialer, R.id.btn2);
        // A long press on 0 types a plus sign.
        dialer.findViewById(R.id.btn0).performLongClick();
        assertEquals("12+", number(dialer));
        click(dialer, R.id.btnDeleteRow);
        assertEquals("12", number(dialer));
        // A long press on delete clears the whole number, where a short press removes one
        // character.
        dialer.findViewById(R.id.btnDeleteRow).performLongClick();
        assertEquals("", number(dialer));
    }

    @Test
    public void callButtonChecksNumberPermissionAndRegistrationThenCalls() throws Exception {
        Operator.grantAll();
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        // With an empty number, only a toast appears.
        click(dialer, R.id.btnCall);
        assertEquals("Enter a number", ShadowToast.getTextOfLatestToast());
        dialer.tvNumber.setText("1001");
        // With the microphone denied, pressing call requests RECORD_AUDIO instead of dialling.
        shadowOf(Operator.app()).denyPermissions("android.permission.RECORD_AUDIO");
        click(dialer, R.id.btnCall);
        assertTrue(Arrays.asList(shadowOf(dialer).getLastRequestedPermission().requestedPermissions)
            .contains("android.permission.RECORD_AUDIO"));

        // A dialer whose registration failed refuses to call and says it is not registered.
        dialer = Operator.dialer("alice", "wrong");
        dialer.tvNumber.setText("1001");
        click(dialer, R.id.btnCall);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not registered"));

        dialer = Operator.dialer("alice", "secret");
        dialer.tvNumber.setText("1001");
        click(dialer, R.id.btnCall);
        // SipManager publishes CALLING synchronously, so the state is set before the worker sends
        // the INVITE.
        assertEquals(CallState.CALLING, callState());
        assertEquals(InCallActivity.class.getName(), shadowOf(dialer).getNextStartedActivity().getComponent().getClassName());
        // Cancels the pending call so the shared SipManager is not left mid-call for later tests.
        SipManager.INSTANCE.hangup();
    }

    @Test
    public void registrationLineShowsStateAndFailureReason() throws Exception {
        DialerActivity dialer = Operator.dialer("alice", "secret");
        assertEquals("\u2713 Registered", dialer.tvStatus.getText().toString());
        dialer = Operator.dialer("alice", "wrong");
        assertEquals("\u2717 Failed", dialer.tvStatus.getText().toString());
        // The failure reason is shown as the number field's hint.
        assertEquals("403 Forbidden", dialer.tvNumber.getHint().toString());
    }

    @Test
    public void finishedCallIsLoggedListedAndRedialable() throws Exception {
        DialerActivity dialer = Operator.dialer("alice", "secret");
        dialer.tvNumber.setText("1002");
        click(dialer, R.id.btnCall);
        // Waits up to 10 seconds for the call to reach ENDED without any hangup from the test.
        await(() -> callState() == CallState.ENDED, 10000);
        await(() -> dialer.callLogEntries.size() == 1, 2000);
        JSONArray log = new JSONArray(dialer.prefs.getString("call_log", "[]"));
        assertEquals("1002", log.getJSONObject(0).getString("number"));
        assertEquals("outgoing", log.getJSONObject(0).getString("direction"));
        // The logged call lasted at least one whole second.
        assertTrue(log.getJSONObject(0).getInt("duration") >= 1);

        RecyclerView list = dialer.rvCallLog;
        // Creates and binds the first row directly, without a layout pass.
        RecordViewHolder row = (RecordViewHolder) dialer.logAdapter.onCreateViewHolder(list, 0);
        dialer.logAdapter.onBindViewHolder(row, 0);
        assertEquals("1002", row.numberText.getText().toString());
        dialer.tvNumber.setText("");
        // The row's call button copies its number back into the empty number field.
        row.callButton.performClick();
        assertEquals("1002", number(dialer));
    }

    @Test
    public void callLogRules() {
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        CallLogUpdater updater = new CallLogUpdater(dialer);
        // Logs 51 ended calls, n0 to n50, to show that the list keeps only the newest 50 with the
        // latest first.
        for (int i = 0; i < 51; i++) {
            dialer.pendingNumber = "n" + i;
            updater.onCallStatus(new CallStatus(CallState.ENDED, "", null));
        }
        assertEquals(50, dialer.callLogEntries.size());
        assertEquals("n50", dialer.callLogEntries.get(0).number);
        // an error before the call connected is a missed call
        dialer.pendingNumber = "7";
        // An ERROR that arrives before CONNECTED is logged as missed.
        updater.onCallStatus(new CallStatus(CallState.ERROR, "", "404 Not Found"));
        assertEquals("missed", dialer.callLogEntries.get(0).direction);
        // the duration counts from CONNECTED
        dialer.pendingNumber = "8";
        updater.onCallStatus(new CallStatus(CallState.CONNECTED, "", null));
        // Moving the start 65400 ms back gives 65 seconds, with the fraction dropped.
        dialer.callStartTime -= 65400;
        updater.onCallStatus(new CallStatus(CallState.ENDED, "", null));
        assertEquals(65, dialer.callLogEntries.get(0).duration);
        assertEquals("outgoing", dialer.callLogEntries.get(0).direction);
    }

    @Test
    public void balanceShowsOnRegistrationRefreshesAndFails() throws Exception {
        DialerActivity dialer = Operator.dialer("alice", "secret");
        assertEquals(View.VISIBLE, dialer.tvBalance.getVisibility());
        await(() -> "Bal: 0".equals(dialer.tvBalance.getText().toString()), 5000);
        // let the fetches started on resume and on registration land before the balance changes
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // A balance of 12.75 is shown as its whole part, Bal: 12.
        Operator.billing.setBalance("alice", "12.75");
        click(dialer, R.id.btnRefresh);
        await(() -> "Bal: 12".equals(dialer.tvBalance.getText().toString()), 5000);
        Operator.billing.setBalance("alice", "5.10");
        // Advancing 30 seconds runs the RefreshRunnable that re-posts itself, with no button
        // press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(() -> "Bal: 5".equals(dialer.tvBalance.getText().toString()), 5000);
        Operator.billing.setBalance("alice", "0");
        // Switching the stored username to carol makes the next fetch fail, which shows an em
        // dash.
        dialer.prefs.edit().putString("username", "carol").commit();
        click(dialer, R.id.btnRefresh);
        await(() -> "Bal: \u2014".equals(dialer.tvBalance.getText().toString()), 5000);
    }

    @Test
    public void firstLaunchAsksPermissionsThenAppliesTheStoredAccount() throws Exception {
        // Registers alice on the test server but stores bob's credentials, so the test can show
        // which account the activity applies.
        Operator.register("alice", "secret");
        Operator.app().getSharedPreferences("sip_prefs", 0).edit().putString("username", "bob").putString("password", "nope").commit();
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dialer).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        // -1 is PERMISSION_DENIED, and the zero-filled array used later means every permission is
        // granted.
        Arrays.fill(denied, -1);
        dialer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals("Microphone permission required to make calls", ShadowToast.getTextOfLatestToast());

        Operator.grantAll();
        dialer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        // Lets the delayed work queued after the grant run, which configures the stored account.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Operator.awaitRegistration();
        // The stored bob credentials are the ones registered, so registration ends with 403
        // Forbidden.
        assertEquals(new SipManager.RegState.FAILED_WITH_REASON("403 Forbidden"), SipManager.INSTANCE.getRegState().getValue());
    }

    @Test
    public void settingsButtonPicksANumberFromContacts() {
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        click(dialer, R.id.btnSettings);
        // The settings button opens ContactsActivity for a result rather than settings.
        ShadowActivity.IntentForResult pick = shadowOf(dialer).getNextStartedActivityForResult();
        assertEquals(ContactsActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The number returned in the result extra replaces the number field's text.
        shadowOf(dialer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("number", "5550100"));
        assertEquals("5550100", number(dialer));
    }
}

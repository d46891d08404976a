/*
 * Exercises the in-call screen end to end against the SIP server stub. Each test dials from a
 * registered DialerActivity and builds the InCallActivity from the intent the dialer started. It
 * then drives the buttons, back and the lifecycle. Call states are read either from the screen's
 * info text or from the SipManager singleton, which every test shares, so several tests hang up at
 * the end to leave no call running for the next one.
 */
package com.simple.dialer;

import static com.simple.dialer.Operator.await;
import static com.simple.dialer.Operator.callState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;

import app.dialer.handlers.CallStatusUpdater;

import com.simple.dialer.sip.SipManager;
import com.simple.dialer.sip.SipManager.CallState;
import com.simple.dialer.ui.DialerActivity;
import com.simple.dialer.ui.InCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InCallActivityTest {

    /** Places a call from the dialer and opens the in-call screen it starts. */
    private static ActivityController<InCallActivity> call(String number) throws Exception {
        // Stores the credentials, opens the dialer and waits until registration leaves
        // REGISTERING, so the call below goes out on a registered account.
        DialerActivity dialer = Operator.dialer("alice", "secret");
        dialer.tvNumber.setText(number);
        dialer.findViewById(R.id.btnCall).performClick();
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the shadow and the screen is built with whatever the dialer put into it.
        Intent started = shadowOf(dialer).getNextStartedActivity();
        return Robolectric.buildActivity(InCallActivity.class, started).setup();
    }

    private static String state(InCallActivity screen) {
        // The info text carries the state the screen shows, such as "Connected" or "Error: 404 Not
        // found".
        return screen.tvCallInfo.getText().toString();
    }

    @Test
    public void showsRemotePartyStateAndTimer() throws Exception {
        InCallActivity screen = call("1002").get();
        assertEquals("1002", screen.tvCallerName.getText().toString());
        // The waits run in the order the states must appear. Because the test expects the far end
        // to end the call after it connects, 1002 must be listed with a positive hang-up delay in
        // the stub's data.
        await(() -> "Ringing\u2026".equals(state(screen)), 5000);
        await(() -> "Connected".equals(state(screen)), 5000);
        assertTrue(screen.timerStarted);
        await(() -> "Call ended".equals(state(screen)), 5000);
        // Once the call has ended, the screen must have let go of its CPU wake lock.
        assertNull(screen.getCpuWakeLock());

        // 9999 is not among the stub's numbers, so the INVITE gets 404 and the screen shows the
        // reason after "Error: ".
        InCallActivity failed = call("9999").get();
        await(() -> "Error: 404 Not found".equals(state(failed)), 5000);
        // Feeds statuses straight to the screen's updater, with no SIP traffic, to check how
        // single states are rendered.
        CallStatusUpdater updater = new CallStatusUpdater(failed);
        updater.onCallStatus(new SipManager.CallStatus(CallState.CALLING, "sip:1003@127.0.0.1", null));
        assertEquals("Calling\u2026", state(failed));
        // An IDLE status closes the screen.
        updater.onCallStatus(new SipManager.CallStatus(CallState.IDLE, "", null));
        assertTrue(failed.isFinishing());
    }

    @Test
    public void hangUpEndsTheCallAndCloses() throws Exception {
        InCallActivity screen = call("1001").get();
        await(() -> callState() == CallState.CONNECTED, 5000);
        // Hangup must update the shared call state synchronously, because ENDED is checked right
        // after the click with no wait.
        screen.btnHangup.performClick();
        assertEquals(CallState.ENDED, callState());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void muteFlipsMicrophoneLabelAndColour() throws Exception {
        InCallActivity screen = call("1001").get();
        AudioManager audio = screen.audioManager;
        screen.btnMute.performClick();
        assertTrue(audio.isMicrophoneMute());
        assertEquals("Unmute", screen.btnMute.getText().toString());
        assertEquals(-1996541133, ((ColorDrawable) screen.btnMute.getBackground()).getColor());
        // A second click must undo the mute and the label. The colour after unmuting is not
        // checked.
        screen.btnMute.performClick();
        assertFalse(audio.isMicrophoneMute());
        assertEquals("Mute", screen.btnMute.getText().toString());
        SipManager.INSTANCE.hangup();
    }

    @Test
    public void speakerFlipsAndIsTurnedOffOnLeaving() throws Exception {
        ActivityController<InCallActivity> controller = call("1001");
        InCallActivity screen = controller.get();
        AudioManager audio = screen.audioManager;
        screen.btnSpeaker.performClick();
        assertTrue(audio.isSpeakerphoneOn());
        // Turning the speaker on also puts audio into communication mode.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertEquals("Earpiece", screen.btnSpeaker.getText().toString());
        assertEquals(-2011011329, ((ColorDrawable) screen.btnSpeaker.getBackground()).getColor());
        // Tearing the screen down must turn the speaker off again.
        controller.pause().stop().destroy();
        assertFalse(audio.isSpeakerphoneOn());
        SipManager.INSTANCE.hangup();
    }

    @Test
    public void backIsHonouredOnlyAfterTheCall() throws Exception {
        InCallActivity screen = call("1001").get();
        await(() -> callState() == CallState.CONNECTED, 5000);
        // While the call is connected, back is swallowed and the screen stays open.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        SipManager.INSTANCE.hangup();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void oneInCallScreenPerCall() throws Exception {
        // Reads the launch mode from the manifest without starting anything. With single top, an
        // intent for the screen while it is on top reaches that instance instead of stacking a
        // second one.
        ActivityInfo info = Operator.app().getPackageManager()
            .getActivityInfo(new ComponentName(Operator.app(), InCallActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
    }
}

package com.simple.dialer;

import static com.simple.dialer.Operator.await;
import static com.simple.dialer.Operator.callState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.simple.dialer.sip.SipManager;
import com.simple.dialer.sip.SipManager.CallState;
import com.simple.dialer.sip.SipManager.RegState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SipManagerTest {
    /**
     * One instance serves all tests, so a state left by one test, such as a live call, is seen by
     * the next.
     */
    private final SipManager sip = SipManager.INSTANCE;

    @Test
    public void registersWithTheRightPasswordAndIsRefusedWithAWrongOne() throws Exception {
        Operator.register("alice", "secret");
        assertEquals(RegState.REGISTERED.INSTANCE, sip.getRegState().getValue());
        // Configuring the same singleton again replaces the account. The stub answers the wrong
        // digest with 403, whose text ends up in the failed state, which is compared by value.
        Operator.register("alice", "wrong");
        assertEquals(new RegState.FAILED_WITH_REASON("403 Forbidden"), sip.getRegState().getValue());
    }

    @Test
    public void callRingsConnectsAndEndsByHangup() throws Exception {
        Operator.register("alice", "secret");
        sip.call("1001");
        // call() sets CALLING synchronously, with a sip URI built from the dialled number and the
        // server host.
        assertEquals(new SipManager.CallStatus(CallState.CALLING, "sip:1001@127.0.0.1", null), sip.getCallStatus().getValue());
        await(() -> callState() == CallState.RINGING, 5000);
        await(() -> callState() == CallState.CONNECTED, 5000);
        sip.hangup();
        // hangup() sets ENDED at once, without waiting for the server.
        assertEquals(CallState.ENDED, callState());
    }

    @Test
    public void registrationFailsWhenNoServerAnswers() throws Exception {
        Operator.up();
        sip.init(Operator.app());
        // nothing listens on 127.0.0.2; JAIN-SIP gives up after its 32 s transaction timeout
        sip.configure("alice", "secret", "127.0.0.2", 5060, "udp");
        // configure() returns with the state already REGISTERING, before any reply.
        assertEquals(RegState.REGISTERING.INSTANCE, sip.getRegState().getValue());
        await(() -> sip.getRegState().getValue() == RegState.FAILED.INSTANCE, 45000);
    }

    @Test
    public void farEndHangsUp() throws Exception {
        Operator.register("alice", "secret");
        sip.call("1002");
        await(() -> callState() == CallState.CONNECTED, 5000);
        // 1002 must hang up by itself after connecting, which the stub does by sending a BYE.
        await(() -> callState() == CallState.ENDED, 5000);
    }

    @Test
    public void hangupWhileRingingCancels() throws Exception {
        Operator.register("alice", "secret");
        sip.call("1001");
        await(() -> callState() == CallState.RINGING, 5000);
        sip.hangup();
        assertEquals(CallState.ENDED, callState());
        // This sleep is longer than the stub's one-second delay before answering, so an answer
        // that had not been cancelled would have arrived by now.
        Thread.sleep(1500);
        // the server's 487 for the cancelled INVITE changes nothing, and no answer follows
        assertEquals(CallState.ENDED, callState());
    }

    @Test
    public void unknownNumberIsAnError() throws Exception {
        Operator.register("alice", "secret");
        sip.call("9999");
        await(() -> callState() == CallState.ERROR, 5000);
        assertEquals("404 Not found", sip.getCallStatus().getValue().getErrorMessage());
    }

    @Test
    public void muteStopsTheAudioThatReachesTheServer() throws Exception {
        Operator.register("alice", "secret");
        sip.call("1001");
        await(() -> callState() == CallState.CONNECTED, 5000);
        int start = Operator.sip.rtpPackets.get();
        // More than ten echoed packets show that audio is flowing before mute.
        await(() -> Operator.sip.rtpPackets.get() > start + 10, 3000);
        sip.toggleMute();
        // Lets packets already in flight arrive before the count is taken.
        Thread.sleep(100);
        int muted = Operator.sip.rtpPackets.get();
        Thread.sleep(400);
        // While muted, no packet may reach the stub for 400 ms.
        assertEquals(muted, Operator.sip.rtpPackets.get());
        sip.toggleMute();
        // Unmuting must resume sending.
        await(() -> Operator.sip.rtpPackets.get() > muted + 10, 3000);
        sip.hangup();
    }
}

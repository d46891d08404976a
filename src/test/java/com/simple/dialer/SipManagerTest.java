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
    private final SipManager sip = SipManager.INSTANCE;

    @Test
    public void registersWithTheRightPasswordAndIsRefusedWithAWrongOne() throws Exception {
        Operator.register("alice", "secret");
        assertEquals(RegState.REGISTERED.INSTANCE, sip.getRegState().getValue());
        Operator.register("alice", "wrong");
        assertEquals(new RegState.FAILED_WITH_REASON("403 Forbidden"), sip.getRegState().getValue());
    }

    @Test
    public void callRingsConnectsAndEndsByHangup() throws Exception {
        Operator.register("alice", "secret");
        sip.call("1001");
        assertEquals(new SipManager.CallStatus(CallState.CALLING, "sip:1001@127.0.0.1", null), sip.getCallStatus().getValue());
        await(() -> callState() == CallState.RINGING, 5000);
        await(() -> callState() == CallState.CONNECTED, 5000);
        sip.hangup();
        assertEquals(CallState.ENDED, callState());
    }
}

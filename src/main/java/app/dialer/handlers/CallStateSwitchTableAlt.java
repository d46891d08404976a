/*
 * Builds, once when the class is initialised, a second ordinal-to-case lookup that numbers the
 * states in its own order, IDLE through ENDED.
 */
package app.dialer.handlers;

import com.simple.dialer.sip.SipManager;

public abstract class CallStateSwitchTableAlt {
    // Maps each call state's ordinal to its switch case index.
    public static final int[] $SwitchMap$com$simple$dialer$sip$SipManager$CallState;

    static {
        // Slots for constants that are missing or unmapped stay 0, which no case uses.
        int[] table = new int[SipManager.CallState.values().length];
        try {
            // The numbers differ from CallStateSwitchTable, where CALLING is 1, so a case number
            // from one table means nothing in the other.
            table[SipManager.CallState.IDLE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            table[SipManager.CallState.CALLING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            table[SipManager.CallState.RINGING.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            table[SipManager.CallState.CONNECTED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            table[SipManager.CallState.ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            table[SipManager.CallState.ENDED.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        // The field is set only after every slot is filled.
        $SwitchMap$com$simple$dialer$sip$SipManager$CallState = table;
    }
}

/*
 * Builds, once when the class is initialised, a lookup array that turns a call state's ordinal
 * into a case number from 1 to 6.
 */
package app.dialer.handlers;

import com.simple.dialer.sip.SipManager;

public abstract class CallStateSwitchTable {
    // Maps each call state's ordinal to its switch case index.
    public static final int[] $SwitchMap$com$simple$dialer$sip$SipManager$CallState;

    static {
        // The array is sized to the enum, so every ordinal indexes it; a slot left unset stays 0,
        // which matches no case.
        int[] table = new int[SipManager.CallState.values().length];
        try {
            // A constant missing from the enum raises NoSuchFieldError, which is swallowed, so the
            // rest of the table is still filled.
            table[SipManager.CallState.CALLING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            table[SipManager.CallState.RINGING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            table[SipManager.CallState.CONNECTED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            table[SipManager.CallState.IDLE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            table[SipManager.CallState.ENDED.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            table[SipManager.CallState.ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        // The field is assigned only after all six slots are written.
        $SwitchMap$com$simple$dialer$sip$SipManager$CallState = table;
    }
}

/*
 * Static helpers that let InCallActivity appear over the lock screen and turn the screen on.
 */
package app.dialer.handlers;

import com.simple.dialer.ui.InCallActivity;

public abstract class InCallWindowFlags {
    public static final void enableShowWhenLocked(InCallActivity inCallActivity) {
        inCallActivity.setShowWhenLocked(true);
    }

    public static final void enableTurnScreenOn(InCallActivity inCallActivity) {
        inCallActivity.setTurnScreenOn(true);
    }
}

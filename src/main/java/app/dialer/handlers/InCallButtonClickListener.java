/*
 * Handles the in-call screen's buttons, with mode choosing the action. Mode 0 hangs up and closes
 * the screen, mode 1 toggles the microphone mute, and any other mode toggles the speakerphone. The
 * mute and speaker flags live on InCallActivity and are flipped before the audio calls, so the
 * labels and colours that follow read the new value.
 */
package app.dialer.handlers;

import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.simple.dialer.sip.SipManager;
import com.simple.dialer.ui.InCallActivity;

import kotlin.jvm.internal.Intrinsics;

public final class InCallButtonClickListener implements View.OnClickListener {
    public final InCallActivity activity;
    /**
     * Fixed at construction, so each button needs its own listener.
     */
    public final int mode;

    public InCallButtonClickListener(InCallActivity inCallActivity, int mode) {
        this.mode = mode;
        this.activity = inCallActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InCallActivity inCallActivity = this.activity;
        switch (this.mode) {
            case 0:
                // The hang-up is sent before the activity finishes.
                SipManager.INSTANCE.hangup();
                inCallActivity.finish();
                return;
            case 1:
                // For example, isMuted false becomes true: the microphone is muted, the label
                // reads "Unmute" and the on colour is used.
                boolean muted = !inCallActivity.isMuted;
                // The flag is flipped before audioManager is checked, so an unset audioManager
                // throws with isMuted already changed.
                inCallActivity.isMuted = muted;
                AudioManager audioManager = inCallActivity.audioManager;
                if (audioManager != null) {
                    audioManager.setMicrophoneMute(muted);
                    // Both the system microphone mute and SipManager's toggle are applied on every
                    // click.
                    SipManager.INSTANCE.toggleMute();
                    TextView textView = inCallActivity.btnMute;
                    if (textView != null) {
                        textView.setText(inCallActivity.isMuted ? "Unmute" : "Mute");
                        View view2 = inCallActivity.btnMute;
                        if (view2 != null) {
                            // The off colour, 855638016, is the same one the speaker button uses.
                            view2.setBackgroundColor(inCallActivity.isMuted ? -1996541133 : 855638016);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("btnMute");
                            throw null;
                        }
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("btnMute");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                throw null;
            // Every mode other than 0 and 1, for example 2, toggles the speaker.
            default:
                boolean speakerOn = !inCallActivity.isSpeakerOn;
                inCallActivity.isSpeakerOn = speakerOn;
                AudioManager audioManager2 = inCallActivity.audioManager;
                if (audioManager2 != null) {
                    // For example, isSpeakerOn false becomes true: the speaker is switched on, the
                    // label reads "Earpiece" and the on colour is set.
                    audioManager2.setSpeakerphoneOn(speakerOn);
                    AudioManager audioManager3 = inCallActivity.audioManager;
                    if (audioManager3 != null) {
                        // MODE_IN_COMMUNICATION (a VoIP call) is set again on each toggle in
                        // both directions.
                        audioManager3.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        TextView textView2 = inCallActivity.btnSpeaker;
                        if (textView2 != null) {
                            textView2.setText(inCallActivity.isSpeakerOn ? "Earpiece" : "Speaker");
                            View view3 = inCallActivity.btnSpeaker;
                            if (view3 != null) {
                                view3.setBackgroundColor(inCallActivity.isSpeakerOn ? -2011011329 : 855638016);
                                return;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("btnSpeaker");
                                throw null;
                            }
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("btnSpeaker");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                throw null;
        }
    }
}

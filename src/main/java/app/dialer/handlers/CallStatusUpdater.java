/*
 * Collects call status values and mirrors them on InCallActivity's screen. Each status first
 * refreshes the caller name, taken from the user part of the remote SIP address. The state then
 * picks the rest: IDLE closes the screen, calling or ringing shows a label with the timer stopped,
 * and CONNECTED starts the timer once. ERROR and ENDED stop the timer and release the activity's
 * wake locks. The activity's timerStarted flag is shared state that keeps the timer base from
 * being reset.
 */
package app.dialer.handlers;

import android.os.SystemClock;
import android.widget.Chronometer;
import android.widget.TextView;

import com.simple.dialer.sip.SipManager;
import com.simple.dialer.ui.InCallActivity;

import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.jvm.internal.Intrinsics;

public final class CallStatusUpdater implements FlowCollector<Object> {
    public final InCallActivity activity;

    public CallStatusUpdater(InCallActivity inCallActivity) {
        this.activity = inCallActivity;
    }

    @Override
    public final Object emit(Object value, Continuation<? super Unit> continuation) {
        // Handles the value at once and returns Unit without suspending.
        onCallStatus(value);
        return Unit.INSTANCE;
    }

    public final void onCallStatus(Object obj) {
        // A value that is not a CallStatus fails here with ClassCastException.
        SipManager.CallStatus status = (SipManager.CallStatus) obj;
        InCallActivity inCallActivity = this.activity;
        TextView textView = inCallActivity.tvCallerName;
        if (textView != null) {
            // Show the user part of the SIP address, falling back to the full address.
            String remoteAddress = status.getRemoteAddress();
            // Only the exact prefixes "sip:" and "SIP:" are removed, so "sip:1001@host" becomes
            // "1001@host", while a "Sip:" prefix stays.
            String userPart = StringsKt.removePrefix(StringsKt.removePrefix(remoteAddress, "sip:"), "SIP:");
            // The search is case-sensitive and finds the first "@", so "1001@host" is cut to
            // "1001"; without an "@", the whole remainder is kept.
            int atIndex = StringsKt.indexOf(userPart, "@", 0, false);
            if (atIndex != -1) {
                userPart = userPart.substring(0, atIndex);
            }
            String trimmed = StringsKt.trim(userPart).toString();
            // An empty user part, as from "sip:@host", falls back to showing the full remote
            // address.
            textView.setText(trimmed.length() != 0 ? trimmed : remoteAddress);
            SipManager.CallState state = status.getState();
            switch (state) {
                case IDLE:
                    // IDLE is the only state that closes the screen here; ERROR and ENDED leave it
                    // open showing the outcome.
                    inCallActivity.finish();
                    return;
                case CALLING:
                case RINGING:
                    TextView textView2 = inCallActivity.tvCallInfo;
                    if (textView2 != null) {
                        textView2.setText(status.getState() == SipManager.CallState.CALLING ? "Calling…" : "Ringing…");
                        Chronometer chronometer = inCallActivity.callTimer;
                        if (chronometer != null) {
                            // The timer is stopped but its base is kept, so a later CONNECTED may
                            // skip restarting it once timerStarted is set.
                            chronometer.stop();
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("callTimer");
                            throw null;
                        }
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("tvCallInfo");
                    throw null;
                case CONNECTED:
                    TextView textView3 = inCallActivity.tvCallInfo;
                    if (textView3 != null) {
                        textView3.setText("Connected");
                        // Repeated CONNECTED statuses only refresh the label; the base is set
                        // once, so the shown elapsed time is not reset mid-call.
                        if (inCallActivity.timerStarted) {
                            return;
                        }
                        inCallActivity.timerStarted = true;
                        Chronometer chronometer2 = inCallActivity.callTimer;
                        if (chronometer2 != null) {
                            // Setting the base to the current elapsed realtime makes the display
                            // count from zero.
                            chronometer2.setBase(SystemClock.elapsedRealtime());
                            Chronometer chronometer3 = inCallActivity.callTimer;
                            if (chronometer3 != null) {
                                chronometer3.start();
                                return;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("callTimer");
                                throw null;
                            }
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("callTimer");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("tvCallInfo");
                    throw null;
                case ERROR:
                case ENDED:
                    TextView textView4 = inCallActivity.tvCallInfo;
                    if (textView4 != null) {
                        textView4.setText(status.getState() == SipManager.CallState.ERROR ? "Error: " + status.getErrorMessage() : "Call ended");
                        Chronometer chronometer4 = inCallActivity.callTimer;
                        if (chronometer4 != null) {
                            chronometer4.stop();
                            // Wake locks are released only after the timer is stopped, on both
                            // ERROR and ENDED.
                            inCallActivity.releaseWakeLocks();
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("callTimer");
                            throw null;
                        }
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("tvCallInfo");
                    throw null;
                default:
                    return;
            }
        }
        // An unset tvCallerName throws before any other view is touched; every other unset view
        // also throws UninitializedPropertyAccessException.
        Intrinsics.throwUninitializedPropertyAccessException("tvCallerName");
        throw null;
    }
}

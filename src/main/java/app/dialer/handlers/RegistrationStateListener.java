/*
 * Collects registration states and updates DialerActivity's status line, number field and balance
 * view. Four states are singletons matched by equality; FAILED_WITH_REASON is matched by type and
 * carries a message. The update runs in three stages in a fixed order. The first sets the status
 * text and size per state. The second sets the number field's hint, size and line count, depending
 * only on whether the state is FAILED_WITH_REASON. The third shows the balance and refreshes it
 * only when registered.
 */
package app.dialer.handlers;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.simple.dialer.sip.SipManager;
import com.simple.dialer.ui.DialerActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class RegistrationStateListener implements FlowCollector<Object> {
    public final DialerActivity activity;

    public RegistrationStateListener(DialerActivity dialerActivity) {
        this.activity = dialerActivity;
    }

    @Override
    public final Object emit(Object value, Continuation<? super Unit> continuation) {
        // Handles the value at once and returns Unit without suspending.
        onRegState(value);
        return Unit.INSTANCE;
    }

    public final void onRegState(Object obj) {
        // A value that is not a RegState fails here with ClassCastException.
        SipManager.RegState state = (SipManager.RegState) obj;
        // areEqual handles null safely, so a null state fails each equality test and the
        // instanceof test, and ends up at NoWhenBranchMatchedException.
        if (Intrinsics.areEqual(state, SipManager.RegState.NONE.INSTANCE)) {
            TextView textView = this.activity.tvStatus;
            if (textView == null) {
                // Each unset view throws UninitializedPropertyAccessException, leaving the stages
                // after it unapplied.
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                throw null;
            }
            textView.setText("");
            TextView textView2 = this.activity.tvStatus;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                throw null;
            }
            textView2.setTextSize(12.0f);
            TextView textView3 = this.activity.tvNumber;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvNumber");
                throw null;
            }
            // NONE clears both the status and the typed number; the hint is restored in the second
            // stage.
            textView3.setText("");
        } else if (Intrinsics.areEqual(state, SipManager.RegState.REGISTERING.INSTANCE)) {
            TextView textView4 = this.activity.tvStatus;
            if (textView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                throw null;
            }
            // REGISTERING leaves the typed number as it is.
            textView4.setText("Registering…");
            TextView textView5 = this.activity.tvStatus;
            if (textView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                throw null;
            }
            textView5.setTextSize(12.0f);
        } else if (Intrinsics.areEqual(state, SipManager.RegState.REGISTERED.INSTANCE)) {
            TextView textView6 = this.activity.tvStatus;
            if (textView6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                throw null;
            }
            textView6.setText("✓ Registered");
            TextView textView7 = this.activity.tvStatus;
            if (textView7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                throw null;
            }
            textView7.setTextSize(12.0f);
            TextView textView8 = this.activity.tvStatus;
            if (textView8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                throw null;
            }
            // Only REGISTERED sets a text colour (opaque white), and no other branch resets
            // it, so the colour stays white after a later failure.
            textView8.setTextColor(Color.WHITE);
        } else if (Intrinsics.areEqual(state, SipManager.RegState.FAILED.INSTANCE)) {
            TextView textView9 = this.activity.tvStatus;
            if (textView9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                throw null;
            }
            // Plain FAILED keeps the typed number, and the second stage restores the default hint.
            textView9.setText("✗ Failed");
            TextView textView10 = this.activity.tvStatus;
            if (textView10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                throw null;
            }
            textView10.setTextSize(12.0f);
        } else {
            if (!(state instanceof SipManager.RegState.FAILED_WITH_REASON)) {
                // A RegState subtype other than the five handled here throws instead of being
                // ignored.
                throw new NoWhenBranchMatchedException();
            }
            TextView textView11 = this.activity.tvStatus;
            if (textView11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                throw null;
            }
            textView11.setText("✗ Failed");
            TextView textView12 = this.activity.tvStatus;
            if (textView12 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                throw null;
            }
            textView12.setTextSize(12.0f);
            TextView textView13 = this.activity.tvNumber;
            if (textView13 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvNumber");
                throw null;
            }
            // The typed text is cleared so that the hint, which now holds the failure reason, is
            // shown.
            textView13.setText("");
            TextView textView14 = this.activity.tvNumber;
            if (textView14 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvNumber");
                throw null;
            }
            // This reason hint stays until a later state other than FAILED_WITH_REASON reaches the
            // else branch below and puts back "Enter number".
            textView14.setHint(((SipManager.RegState.FAILED_WITH_REASON) state).getMessage());
        }
        if (state instanceof SipManager.RegState.FAILED_WITH_REASON) {
            TextView textView15 = this.activity.tvNumber;
            if (textView15 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvNumber");
                throw null;
            }
            // A reason message gets a smaller size and up to 2 lines, so it can wrap.
            textView15.setTextSize(20.0f);
            TextView textView16 = this.activity.tvNumber;
            if (textView16 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvNumber");
                throw null;
            }
            textView16.setMaxLines(2);
        } else {
            TextView textView17 = this.activity.tvNumber;
            if (textView17 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvNumber");
                throw null;
            }
            // Restoring the hint here undoes any reason left by an earlier FAILED_WITH_REASON.
            textView17.setHint("Enter number");
            TextView textView18 = this.activity.tvNumber;
            if (textView18 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvNumber");
                throw null;
            }
            // 38 and 1 line are the sizes for dialled digits; setTextSize with a bare float uses
            // scaled pixels.
            textView18.setTextSize(38.0f);
            TextView textView19 = this.activity.tvNumber;
            if (textView19 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvNumber");
                throw null;
            }
            textView19.setMaxLines(1);
        }
        // The balance is VISIBLE only when registered; otherwise it is INVISIBLE and keeps
        // its layout space.
        boolean areEqual = Intrinsics.areEqual(state, SipManager.RegState.REGISTERED.INSTANCE);
        View view = this.activity.tvBalance;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvBalance");
            throw null;
        }
        // The visibility is set on every state, so a drop from REGISTERED hides the balance again.
        view.setVisibility(areEqual ? View.VISIBLE : View.INVISIBLE);
        // The balance is refreshed on every REGISTERED notification, repeated ones included.
        if (areEqual) {
            DialerActivity.refreshBalance(this.activity);
        }
    }
}

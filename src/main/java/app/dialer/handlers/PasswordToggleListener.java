/*
 * Switches the login password field between masked and visible text when a check box changes, then
 * puts the cursor back at the end of the typed text.
 */
package app.dialer.handlers;

import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.simple.dialer.ui.LoginActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shared check listener. Mode 0 expects a LoginActivity and toggles password visibility; any other
 * mode does nothing.
 */
public final class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final KeyEvent.Callback target;
    /**
     * Chosen at construction; only mode 0 has a case, and other modes fall through the switch with
     * no effect.
     */
    public final int mode;

    public PasswordToggleListener(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        KeyEvent.Callback callback = this.target;
        switch (this.mode) {
            case 0:
                // In mode 0, a target that is not a LoginActivity fails here with
                // ClassCastException.
                LoginActivity activity = (LoginActivity) callback;
                // Checked gives the visible-password variation and unchecked the masked one; each
                // variation is combined with TYPE_CLASS_TEXT.
                int inputType = isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                TextView textView = activity.etPassword;
                if (textView != null) {
                    textView.setInputType(inputType);
                    EditText textView2 = activity.etPassword;
                    if (textView2 != null) {
                        Editable text = textView2.getText();
                        // The selection is set to the text length, for example 3 for "abc", and
                        // falls back to 0 when there is no text.
                        textView2.setSelection(text != null ? text.length() : 0);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("etPassword");
                        throw null;
                    }
                }
                // An unset etPassword throws UninitializedPropertyAccessException, and the input
                // type stays unchanged.
                Intrinsics.throwUninitializedPropertyAccessException("etPassword");
                throw null;
        }
    }
}

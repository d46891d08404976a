/*
 * Checkbox handler for SettingsActivity, chosen by kind. One kind switches the password field
 * between masked and visible text. Any other kind saves its checked state to preferences.
 */
package app.dialer.handlers;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.simple.dialer.ui.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final SettingsActivity activity;

    public SettingsCheckedChangeListener(SettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (this.kind) {
            case 0: {
                EditText editText = activity.etPassword;
                // Checked shows the password as visible text and unchecked masks it again. Both
                // keep the text input class.
                int inputType = isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                if (editText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etPassword");
                    throw null;
                }
                editText.setInputType(inputType);
                EditText editText2 = activity.etPassword;
                if (editText2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etPassword");
                    throw null;
                }
                Editable text = editText2.getText();
                int length = text != null ? text.length() : 0;
                // Moves the cursor to the end of the current text after the input type changes.
                // Null text counts as length 0.
                editText2.setSelection(length);
                break;
            }
            default: {
                SharedPreferences sharedPreferences = activity.prefs;
                if (sharedPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Stores the checked state under "use_g729". apply saves it asynchronously and
                // does not report failure.
                sharedPreferences.edit().putBoolean("use_g729", isChecked).apply();
                break;
            }
        }
    }
}

/*
 * Passes the whole current search text to ContactsActivity.applyFilter on every edit, rather than
 * the changed range; the before and after callbacks are left empty.
 */
package watchers;

import android.text.Editable;
import android.text.TextWatcher;

import com.simple.dialer.ui.ContactsActivity;

/**
 * Filters the contacts list on every change of the search text.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final ContactsActivity activity;
    public final int kind;

    public SearchTextWatcher(ContactsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires during each change, including programmatic setText calls.
        this.activity.applyFilter(String.valueOf(s));
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}

/*
 * Sends the tapped contact's number back to whichever activity launched ContactsActivity for a
 * result, then closes the screen.
 */
package app.dialer.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.simple.dialer.ui.ContactsActivity;

public final class ContactsItemClickListener implements AdapterView.OnItemClickListener {
    public final ContactsActivity activity;

    public ContactsItemClickListener(ContactsActivity contactsActivity) {
        this.activity = contactsActivity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes filteredContacts, so the list view must show exactly that list in that
        // order, or a different contact's number is returned.
        ContactItem item = (ContactItem) activity.filteredContacts.get(position);
        Intent intent = new Intent();
        // The "number" key matches the one RecentsItemClickListener sets, so both pickers feed the
        // same result handling.
        intent.putExtra("number", item.number);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}

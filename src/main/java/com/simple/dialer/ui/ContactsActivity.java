/*
 * Shows the device's phone numbers as a searchable list. onCreate binds the views and loads every
 * phone row from the contacts provider into allContacts. It then calls applyFilter with an empty
 * query to list them all, and only after that attaches a SearchTextWatcher to etSearch.
 * applyFilter copies the matching items into filteredContacts and rebuilds the ListView adapter
 * from them, so list positions line up with filteredContacts indices. tvEmpty and lvContacts are
 * switched so that only one of them shows.
 */
package com.simple.dialer.ui;

import androidx.core.content.ContextCompat;

import watchers.SearchTextWatcher;

import app.dialer.handlers.ContactItem;
import app.dialer.handlers.ContactsActionListener;
import app.dialer.handlers.ContactsItemClickListener;
import app.dialer.handlers.NoOpClickListener;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Locale;

public final class ContactsActivity extends AppCompatActivity {
    /**
     * Every loaded contact, in display-name order; only loadPhoneContacts fills it.
     */
    public final ArrayList<ContactItem> allContacts = new ArrayList<>();

    /**
     * The items shown right now, in adapter row order; applyFilter clears and refills it on each
     * call.
     */
    public final ArrayList<ContactItem> filteredContacts = new ArrayList<>();

    public ListView lvContacts;
    public TextView tvEmpty;

    public EditText etSearch;

    /**
     * Rebuilds filteredContacts from allContacts and installs a new adapter on every call. A query
     * that is empty after trimming keeps every contact. Needs lvContacts and tvEmpty to be set
     * first.
     */
    public final void applyFilter(String query) {
        this.filteredContacts.clear();
        // Trims and lowercases the query, so "  Ann " becomes "ann"; names are lowercased too, so
        // name matching ignores case.
        String lowerCase = StringsKt.trim(query).toString().toLowerCase(Locale.ROOT);
        // With an empty query, matches stays the allContacts list itself, and every contact is
        // copied.
        ArrayList<ContactItem> matches = this.allContacts;
        if (lowerCase.length() != 0) {
            ArrayList<ContactItem> filtered = new ArrayList<>();
            for (ContactItem item : matches) {
                String lowerCase2 = item.name.toLowerCase(Locale.ROOT);
                // Numbers are matched as stored, with spaces already removed by loadPhoneContacts,
                // but the query keeps its inner spaces, so "555 01" does not match "55501".
                if (StringsKt.contains(lowerCase2, lowerCase, false) || StringsKt.contains(item.number, lowerCase, false)) {
                    filtered.add(item);
                }
            }
            matches = filtered;
        }
        this.filteredContacts.addAll(matches);
        ListView listView = this.lvContacts;
        ArrayList<ContactItem> items = this.filteredContacts;
        // Labels are built in filteredContacts order, so a row position indexes the same item
        // there.
        ArrayList<String> labels = new ArrayList<>(items.size());
        for (ContactItem item : items) {
            labels.add(item.name + "  —  " + item.number);
        }
        // Each call replaces the old adapter with a fresh one instead of updating it.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        boolean isEmpty = this.filteredContacts.isEmpty();
        int emptyVisibility;
        // Exactly one of tvEmpty and lvContacts is shown: VISIBLE for one and GONE for the other.
        if (isEmpty) {
            emptyVisibility = View.VISIBLE;
        } else {
            emptyVisibility = View.GONE;
        }
        this.tvEmpty.setVisibility(emptyVisibility);
        isEmpty = this.filteredContacts.isEmpty();
        int listVisibility;
        if (isEmpty) {
            listVisibility = View.GONE;
        } else {
            listVisibility = View.VISIBLE;
        }
        this.lvContacts.setVisibility(listVisibility);
        Log.d("SipDialer.Contacts", "applyFilter('" + lowerCase + "') → " + this.filteredContacts.size() + " results");
    }

    /**
     * Fills allContacts from the Phone data table with one item per phone row, so a person with
     * two numbers gives two items. It must run after the views are bound, because the permission
     * branch writes tvEmpty and lvContacts.
     */
    private void loadPhoneContacts() {
        this.allContacts.clear();
        // Without the grant, allContacts stays empty, and the message
        // remains in tvEmpty when applyFilter later makes it visible.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
            Log.w("SipDialer.Contacts", "READ_CONTACTS permission not granted");
            this.tvEmpty.setText("Contacts permission not granted.\nPlease allow it in App Settings.");
            this.tvEmpty.setVisibility(View.VISIBLE);
            this.lvContacts.setVisibility(View.GONE);
            return;
        }
        Uri contentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = new String[]{"display_name", "data1"};
        Cursor cursor = null;
        try {
            // Rows come sorted by display name, ascending; a null cursor leaves allContacts empty.
            cursor = this.getContentResolver().query(contentUri, projection, null, null, "display_name ASC");
            if (cursor != null) {
                int nameIndex = cursor.getColumnIndexOrThrow("display_name");
                int numberIndex = cursor.getColumnIndexOrThrow("data1");
                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameIndex);
                    // Rows with a null name or a null number are skipped.
                    if (name == null) {
                        continue;
                    }
                    name = StringsKt.trim(name).toString();
                    String number = cursor.getString(numberIndex);
                    if (number == null) {
                        continue;
                    }
                    number = StringsKt.trim(number).toString();
                    // Only spaces are removed, so "+1 555-0100" is stored as "+1555-0100" and
                    // keeps its dash.
                    String compactNumber = StringsKt.replace(number, " ", "", false);
                    // Rows whose name or number is empty after trimming are dropped.
                    if (name.length() > 0 && compactNumber.length() > 0) {
                        this.allContacts.add(new ContactItem(name, compactNumber));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading is logged, and items added before it stay in allContacts.
            Log.e("SipDialer.Contacts", "loadPhoneContacts: " + e.getMessage(), e);
        } finally {
            // The cursor is closed whether reading succeeded or failed.
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("SipDialer.Contacts", "loaded " + this.allContacts.size() + " phone contacts");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131427356);
        View findViewById = this.findViewById(2131230919);
        this.etSearch = (EditText) findViewById;
        findViewById = this.findViewById(2131231002);
        this.lvContacts = (ListView) findViewById;
        findViewById = this.findViewById(2131231250);
        this.tvEmpty = (TextView) findViewById;
        this.findViewById(2131230822).setVisibility(View.GONE);
        // Loading has to follow the view lookups. The full list is shown before the search
        // listener is attached.
        this.loadPhoneContacts();
        this.applyFilter("");
        this.etSearch.addTextChangedListener(new SearchTextWatcher(this, 1));
        this.lvContacts.setOnItemClickListener(new ContactsItemClickListener(this));
        this.findViewById(2131231198).setOnClickListener(new ContactsActionListener(this, 0));
        this.findViewById(2131231196).setOnClickListener(new ContactsActionListener(this, 1));
        this.findViewById(2131231195).setOnClickListener(new NoOpClickListener(0));
        this.findViewById(2131231199).setOnClickListener(new ContactsActionListener(this, 2));
    }
}

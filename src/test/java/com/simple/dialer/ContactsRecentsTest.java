/*
 * Runs ContactsActivity and RecentsActivity under Robolectric against a fake contacts provider
 * with three phone rows. It checks how rows are formatted, how search filters them, and that a
 * tapped row returns its number as the activity result. It also covers the empty and no-permission
 * messages, the bottom tab buttons, and how recents match logged numbers to contact names after
 * normalising them. Operator.grantAll grants permissions before an activity is built whenever a
 * test needs contact access.
 */
package com.simple.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.simple.dialer.ui.ContactsActivity;
import com.simple.dialer.ui.RecentsActivity;
import com.simple.dialer.ui.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsRecentsTest {

    /** Stands in for the device's contacts provider: phone rows, sorted by name. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Uses the contacts display_name and data1 columns; the two Bob rows test duplicate
            // names, and the punctuated number tests normalising.
            MatrixCursor rows = new MatrixCursor(new String[]{"display_name", "data1"});
            rows.addRow(new Object[]{"Ann", "(555) 010-0199"});
            rows.addRow(new Object[]{"Bob", "200"});
            rows.addRow(new Object[]{"Bob", "201 1"});
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void contacts() {
        // Registered before each test under the contacts authority, so the activities' queries
        // reach this fake instead of a real provider.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    private static String row(ListView list, int position) {
        return String.valueOf(list.getAdapter().getItem(position));
    }

    @Test
    public void contactsListFiltersAndReturnsTheTappedNumber() {
        Operator.grantAll();
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        assertEquals(3, contacts.lvContacts.getAdapter().getCount());
        // Rows show name, an em dash and the number with its spaces removed, so "201 1" appears as
        // 2011.
        assertEquals("Ann  \u2014  (555)010-0199", row(contacts.lvContacts, 0));
        assertEquals("Bob  \u2014  2011", row(contacts.lvContacts, 2));
        // Matching ignores case, so BOB keeps both Bob rows.
        contacts.etSearch.setText("BOB");
        assertEquals(2, contacts.lvContacts.getAdapter().getCount());
        // Search also matches number digits, so 0199 keeps only Ann.
        contacts.etSearch.setText("0199");
        assertEquals(1, contacts.lvContacts.getAdapter().getCount());
        contacts.etSearch.setText("zed");
        // When no row matches, the empty text replaces the list.
        assertEquals(View.VISIBLE, contacts.tvEmpty.getVisibility());
        assertEquals(View.GONE, contacts.lvContacts.getVisibility());
        // Filtering on 20 leaves 200 and 2011, so position 1 taps the 2011 row and returns that
        // number with RESULT_OK.
        contacts.etSearch.setText("20");
        contacts.lvContacts.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        assertEquals("2011", shadowOf(contacts).getResultIntent().getStringExtra("number"));
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void contactsWithoutPermissionSayWhy() {
        // With no permission granted, the empty text explains the denied contacts permission.
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        assertEquals("Contacts permission not granted.\nPlease allow it in App Settings.", contacts.tvEmpty.getText().toString());
        assertEquals(View.VISIBLE, contacts.tvEmpty.getVisibility());
    }

    @Test
    public void contactsBottomButtons() {
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        contacts.findViewById(R.id.tabSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
        contacts.findViewById(R.id.tabKeypad).performClick();
        // The keypad tab closes the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(contacts).getResultCode());
        assertTrue(contacts.isFinishing());
    }

    private static RecentsActivity recents(String log) {
        // The log is committed to sip_prefs before the activity is built, so it is read when the
        // activity starts.
        Operator.app().getSharedPreferences("sip_prefs", 0).edit().putString("call_log", log).commit();
        return Robolectric.buildActivity(RecentsActivity.class).setup().get();
    }

    @Test
    public void recentsShowNamesAndReturnTheTappedNumber() {
        Operator.grantAll();
        RecentsActivity recents = recents("[{\"number\":\"5550100199\",\"direction\":\"outgoing\",\"timestamp\":0,\"duration\":42},"
            + "{\"number\":\"777\",\"direction\":\"missed\",\"timestamp\":0,\"duration\":0}]");
        // 5550100199 matches Ann's normalised number, so her name heads the row and the 42-second
        // duration ends it; 777 matches no contact, so the number stands in as the name.
        assertTrue(row(recents.lvLog, 0).startsWith("Ann\n5550100199   "));
        assertTrue(row(recents.lvLog, 0).endsWith("  42s"));
        assertTrue(row(recents.lvLog, 1).startsWith("777\n777   "));
        assertTrue(row(recents.lvLog, 1).endsWith("  00:00"));
        recents.lvLog.performItemClick(null, 1, 1);
        assertEquals("777", shadowOf(recents).getResultIntent().getStringExtra("number"));
    }

    @Test
    public void recentsEmptyClearAndBottomButtons() {
        // An empty JSON array shows the empty text and hides the list.
        RecentsActivity recents = recents("[]");
        assertEquals(View.VISIBLE, recents.tvEmpty.getVisibility());
        assertEquals(View.GONE, recents.lvLog.getVisibility());
        recents.findViewById(R.id.tabContacts).performClick();
        assertEquals(ContactsActivity.class.getName(), shadowOf(recents).getNextStartedActivity().getComponent().getClassName());

        recents = recents("[{\"number\":\"1\",\"direction\":\"outgoing\",\"timestamp\":0,\"duration\":1}]");
        recents.btnClear.performClick();
        assertTrue(recents.isFinishing());
        // Clearing removes the call_log key entirely and closes the screen.
        assertTrue(!recents.prefs.contains("call_log"));
    }

    @Test
    public void numbersAreNormalisedBeforeMatching() {
        // Spaces, parentheses, dashes and dots are stripped while a leading plus is kept.
        assertEquals("5550100199", RecentsActivity.normalizeNumber(" (555) 010-01.99"));
        assertEquals("+1555", RecentsActivity.normalizeNumber("+1 555"));
    }
}

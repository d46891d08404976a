/*
 * Lists the call log stored as a JSON array under "call_log" in the "sip_prefs" preferences.
 * onCreate parses each entry into a RecentRecord, then switches tvEmpty and lvLog depending on
 * whether any records were read. When there are records, it builds a map from normalized number to
 * contact name so each row can show a name. Rows are rendered as two-line strings in record order,
 * and the same record list is handed to RecentsItemClickListener so positions match.
 */
package com.simple.dialer.ui;

import androidx.core.content.ContextCompat;

import app.dialer.handlers.RecentRecord;
import app.dialer.handlers.RecentsActionListener;
import app.dialer.handlers.RecentsItemClickListener;
import app.dialer.handlers.NoOpClickListener;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.text.StringsKt;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RecentsActivity extends AppCompatActivity {
    public SharedPreferences prefs;

    public ListView lvLog;
    public TextView tvEmpty;
    public View btnClear;

    /**
     * Strips whitespace, hyphens, parentheses and dots so numbers written in different ways
     * compare equal. For example, "(555) 010-0100" becomes "5550100100"; a leading "+" is kept.
     */
    public static String normalizeNumber(String num) {
        Pattern compile = Pattern.compile("[\\s\\-().]+");
        String replaceAll = compile.matcher(num).replaceAll("");
        return replaceAll;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131427360);
        this.prefs = this.getSharedPreferences("sip_prefs", MODE_PRIVATE);

        this.lvLog = (ListView) this.findViewById(2131231003);
        this.tvEmpty = (TextView) this.findViewById(2131231258);
        this.btnClear = this.findViewById(2131230824);

        ArrayList<RecentRecord> recentsRecords = new ArrayList<>();
        try {
            // Each entry needs number, direction, timestamp and duration; a missing field throws
            // and stops the loop.
            String existingLog = this.prefs.getString("call_log", "[]");
            if (existingLog == null) {
                existingLog = "[]";
            }
            // Stored text that is not a JSON array throws here, which leaves the list empty and
            // the empty view shown.
            JSONArray callLog = new JSONArray(existingLog);
            int count = callLog.length();
            for (int index = 0; index < count; index++) {
                JSONObject entry = callLog.getJSONObject(index);
                String number = entry.getString("number");
                String direction = entry.getString("direction");
                long timestamp = entry.getLong("timestamp");
                int duration = entry.getInt("duration");
                recentsRecords.add(new RecentRecord(number, direction, timestamp, duration));
            }
        } catch (Exception e) {
            // Entries read before a malformed one are kept.
        }

        // The clear button gets its listener whether or not there are any records.
        this.btnClear.setOnClickListener(new RecentsActionListener(this, 0));

        if (recentsRecords.isEmpty()) {
            this.tvEmpty.setVisibility(View.VISIBLE);
            this.lvLog.setVisibility(View.GONE);
        } else {
            this.tvEmpty.setVisibility(View.GONE);
            this.lvLog.setVisibility(View.VISIBLE);
            // Maps each normalized phone number to a trimmed display name. A later row with the
            // same normalized number overwrites the earlier one, and the query sets no row order.
            LinkedHashMap<String, String> contactNameMap = new LinkedHashMap<>();

            boolean hasReadContactsPermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED;
            Cursor contactCursor = null;
            // Without the permission the map stays empty, and every row falls back to the raw
            // logged number.
            if (hasReadContactsPermission) {
                Uri contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                String[] contactProjection = {"display_name", "data1"};
                try {
                    contactCursor = this.getContentResolver().query(contactUri, contactProjection, null, null, null);
                    if (contactCursor != null) {
                        int nameIndex = contactCursor.getColumnIndexOrThrow("display_name");
                        int numberIndex = contactCursor.getColumnIndexOrThrow("data1");
                        while (contactCursor.moveToNext()) {
                            String contactName = contactCursor.getString(nameIndex);
                            if (contactName != null) {
                                contactName = StringsKt.trim(contactName).toString();
                                String contactNumber = contactCursor.getString(numberIndex);
                                // Rows with an empty name or an empty number are left out of the
                                // map.
                                if (contactNumber != null && contactName.length() > 0) {
                                    contactNumber = StringsKt.trim(contactNumber).toString();
                                    if (contactNumber.length() > 0) {
                                        contactNameMap.put(normalizeNumber(contactNumber), contactName);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // ignored
                } finally {
                    // A failed lookup only loses names, and the cursor is still closed.
                    if (contactCursor != null) contactCursor.close();
                }
            }

            // Day, short month name and 24-hour time in the device locale.
            DateFormat dateFormat = new SimpleDateFormat("dd MMM HH:mm", Locale.getDefault());
            ArrayList<String> displayList = new ArrayList<>(recentsRecords.size());
            for (RecentRecord rec : recentsRecords) {
                // Both sides are normalized, so a logged "+1 (555) 010-0100" finds a contact
                // stored as "+1-555-010-0100", since both become "+15550100100".
                String resolvedName = contactNameMap.get(normalizeNumber(rec.number));
                String displayName = resolvedName != null ? resolvedName : rec.number;
                // A positive duration shows in seconds, so 42 gives "  42s"; zero or a negative
                // value shows "  00:00".
                String durationStr = rec.duration > 0 ? "  " + rec.duration + "s" : "  00:00";
                // timestamp is read as milliseconds since the epoch.
                String formattedTime = dateFormat.format(new Date(rec.timestamp));
                displayList.add(displayName + "\n" + rec.number + "   " + formattedTime + durationStr);
            }

            // The whole two-line string goes into text1 of the two-line row layout.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_2, android.R.id.text1, displayList);
            this.lvLog.setAdapter(adapter);
            // The listener receives the same list, so a clicked position indexes the matching
            // RecentRecord.
            this.lvLog.setOnItemClickListener(new RecentsItemClickListener(this, recentsRecords));
        }
        this.findViewById(2131231198).setOnClickListener(new NoOpClickListener(3));
        this.findViewById(2131231196).setOnClickListener(new RecentsActionListener(this, 1));
        this.findViewById(2131231195).setOnClickListener(new RecentsActionListener(this, 2));
        this.findViewById(2131231199).setOnClickListener(new RecentsActionListener(this, 3));
    }
}

/*
 * Returns the number of the tapped recent call to the activity that launched RecentsActivity, then
 * closes it.
 */
package app.dialer.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.simple.dialer.ui.RecentsActivity;

import java.util.ArrayList;

public final class RecentsItemClickListener implements AdapterView.OnItemClickListener {
    public final RecentsActivity activity;
    /**
     * Must be the same list, in the same order, that the list view shows, because the clicked
     * position indexes it directly.
     */
    public final ArrayList records;

    public RecentsItemClickListener(RecentsActivity activity, ArrayList records) {
        this.activity = activity;
        this.records = records;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ArrayList arrayList = this.records;
        Intent intent = new Intent();
        // Every element must be a RecentRecord. The "number" key matches
        // ContactsItemClickListener's result.
        intent.putExtra("number", ((RecentRecord) arrayList.get(position)).number);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}

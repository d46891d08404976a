/*
 * RecyclerView adapter that shows a list of CallRecord entries. Each row shows the number, a
 * direction symbol, the formatted time and the duration. The row's button sends the number back
 * through the DialerNumberCallback given at construction.
 */
package app.dialer.handlers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList records;
    /**
     * Invoked via RecordActionListener when a row's button is tapped.
     */
    public final DialerNumberCallback listener;

    public RecordAdapter(ArrayList records, DialerNumberCallback listener) {
        Intrinsics.checkNotNullParameter(records, "records");
        this.records = records;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.records.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecordViewHolder holder = (RecordViewHolder) viewHolder;
        CallRecord record = (CallRecord) this.records.get(position);
        // Formatted in the device's default locale. A new formatter is created for each bound row.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM HH:mm", Locale.getDefault());
        int duration = record.duration;
        // For example, duration 42 shows "  42s". Zero or a negative value shows "  00:00".
        String durationText = duration > 0 ? "  " + duration + "s" : "  00:00";
        String direction = record.direction;
        // "missed" and "incoming" each get their own symbol, and any other direction string gets a
        // third symbol.
        boolean isMissed = Intrinsics.areEqual(direction, "missed");
        String str = "\u2198";
        if (!isMissed) {
            if (Intrinsics.areEqual(direction, "incoming")) {
                str = "\u2199";
            } else {
                str = "\u2197";
            }
        }
        holder.numberText.setText(record.number);
        String str2 = str + "  " + simpleDateFormat.format(new Date(record.timestamp)) + durationText;
        TextView textView = holder.detailsText;
        textView.setText(str2);
        // Only "missed" rows get the first color. All other directions share the second.
        textView.setTextColor(Intrinsics.areEqual(direction, "missed") ? -43691 : -2236963);
        // A new listener is set on every bind, so a recycled row's button always refers to the
        // record now shown.
        holder.callButton.setOnClickListener(new RecordActionListener(this, 0, record));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "p");
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(2131427381, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate, "inflate(...)");
        return new RecordViewHolder(viewInflate);
    }
}

/*
 * Holds the three views of a call-log row, found once per inflated view so that RecordAdapter can
 * rebind them cheaply.
 */
package app.dialer.handlers;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

public final class RecordViewHolder extends RecyclerView.ViewHolder {
    public final TextView numberText;
    public final TextView detailsText;
    public final Button callButton;

    public RecordViewHolder(View view) {
        super(view);
        // Each lookup is checked for null, so a layout without one of these ids fails when the
        // holder is built, not later when a row is bound.
        View viewFindViewById = view.findViewById(2131231253);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "findViewById(...)");
        this.numberText = (TextView) viewFindViewById;
        View viewFindViewById2 = view.findViewById(2131231252);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "findViewById(...)");
        this.detailsText = (TextView) viewFindViewById2;
        View viewFindViewById3 = view.findViewById(2131230830);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "findViewById(...)");
        // The view found here must be a Button, or the cast throws.
        this.callButton = (Button) viewFindViewById3;
    }
}

package app.dialer.handlers;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import b1.f_2;
import c0.Z_2;

public final class RecordViewHolder extends Z_2 {
    public final TextView numberText;
    public final TextView detailsText;
    public final Button callButton;

    /**
     * Looks up the three child views once per inflated row. These IDs must exist in the row layout
     * or the casts and checks fail.
     */
    public RecordViewHolder(View view) {
        super(view);
        View viewFindViewById = view.findViewById(2131231253);
        f_2.d(viewFindViewById, "findViewById(...)");
        this.numberText = (TextView) viewFindViewById;
        View viewFindViewById2 = view.findViewById(2131231252);
        f_2.d(viewFindViewById2, "findViewById(...)");
        this.detailsText = (TextView) viewFindViewById2;
        View viewFindViewById3 = view.findViewById(2131230830);
        f_2.d(viewFindViewById3, "findViewById(...)");
        this.callButton = (Button) viewFindViewById3;
    }
}

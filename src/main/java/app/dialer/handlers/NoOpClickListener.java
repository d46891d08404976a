package app.dialer.handlers;

import android.view.View;

/**
 * Does nothing, whatever the kind; kind only tells the screens that set it apart.
 */
public final class NoOpClickListener implements View.OnClickListener {
    public final int kind;

    public NoOpClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
    }
}

package com.lorratia.fakegps;

import android.view.View;

/**
 * Mode 0 forwards to the GPX route dialog handler; any other value goes to the favourite edit
 * handler. Both receive the stored r1.e_2 item and the clicked view.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final int mode;
    public final r1.e_2 item;

    public ItemClickListener(r1.e_2 item, int mode) {
        this.mode = mode;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MainActivity.forwardGpxRouteDialogClick(this.item, view);
                return;
            default:
                MainActivity.forwardEditFavoriteClick(this.item, view);
                return;
        }
    }
}

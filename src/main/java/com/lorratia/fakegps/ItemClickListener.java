package com.lorratia.fakegps;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Mode 0 forwards to the GPX route dialog handler; any other value goes to the favourite edit
 * handler. Both receive the stored BottomSheetDialog item and the clicked view.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final int mode;
    public final BottomSheetDialog item;

    public ItemClickListener(BottomSheetDialog item, int mode) {
        this.mode = mode;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MainActivity.onCloseRoutesClick(this.item, view);
                return;
            default:
                MainActivity.onEditFavoriteCancelClick(this.item, view);
                return;
        }
    }
}

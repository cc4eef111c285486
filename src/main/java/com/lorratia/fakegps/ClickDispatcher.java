/*
 * Routes a view click to one of three MainActivity handlers, chosen by an integer fixed at
 * construction, and passes along the stored payload and the clicked view.
 */
package com.lorratia.fakegps;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * kind picks the handler, and payload must match it: FavoriteLocation for 0, String for 1,
 * BottomSheetDialog otherwise.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final Object payload;

    public ClickDispatcher(MainActivity mainActivity, Object payload, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.payload = payload;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // A payload of the wrong type is not caught at construction; it fails with
        // ClassCastException only when the click arrives.
        switch (this.kind) {
            case 0:
                MainActivity.onFavoritePinClick(this.activity, (FavoriteLocation) this.payload, view);
                return;
            case 1:
                MainActivity.onUserCenterLinkClick(this.activity, (String) this.payload, view);
                return;
            // Any kind other than 0 or 1 takes the GPX import path, so that payload must be a
            // BottomSheetDialog.
            default:
                MainActivity.onImportGpxClick(this.activity, (BottomSheetDialog) this.payload, view);
                return;
        }
    }
}

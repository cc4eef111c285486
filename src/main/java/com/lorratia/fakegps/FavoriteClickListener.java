/*
 * Binds one FavoriteLocation and one Dialog to a view click. It forwards both, together with the
 * clicked view, to a static MainActivity handler that is picked at click time.
 */
package com.lorratia.fakegps;

import android.app.Dialog;
import android.view.View;

/**
 * Mode 0 calls onFavoriteTeleportClick and any other value calls onFavoriteEditClick. Both receive
 * the favourite, the stored dialog and the clicked view.
 */
public final class FavoriteClickListener implements View.OnClickListener {
    public final int mode;
    public final FavoriteLocation location;
    public final Dialog dialog;
    public final MainActivity activity;

    /**
     * All fields are final and set once, so each click passes the same favourite and dialog
     * instance this listener was built with. The mode is not range-checked.
     */
    public FavoriteClickListener(MainActivity mainActivity, FavoriteLocation favoriteLocation, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.location = favoriteLocation;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MainActivity.onFavoriteTeleportClick(this.activity, this.location, this.dialog, view);
                return;
            default:
                MainActivity.onFavoriteEditClick(this.activity, this.location, this.dialog, view);
                return;
        }
    }
}

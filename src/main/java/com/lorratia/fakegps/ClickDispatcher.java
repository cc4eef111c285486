package com.lorratia.fakegps;

import android.view.View;

/**
 * kind picks the handler, and payload must match it: FavoriteLocation for 0, String for 1, r1.e_2
 * otherwise.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final Object payload;

    public ClickDispatcher(MainActivity mainActivity, Object obj, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.payload = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // A kind and payload that don't match throw ClassCastException on click, not at
        // construction.
        switch (this.kind) {
            case 0:
                MainActivity.onFavoriteLocationClick$lambda$68(this.activity, (FavoriteLocation) this.payload, view);
                return;
            case 1:
                MainActivity.onUserCenterLinkClick$lambda$83(this.activity, (String) this.payload, view);
                return;
            default:
                MainActivity.onListItemClick(this.activity, (r1.e_2) this.payload, view);
                return;
        }
    }
}

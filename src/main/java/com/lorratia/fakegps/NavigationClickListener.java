package com.lorratia.fakegps;

import android.view.View;

/**
 * Mode 0 calls onCallbackClick and any other value calls onCallbackSecondaryClick, each with the
 * stored i3.a_2 and the clicked view.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final int mode;
    public final i3.a_2 supplier;

    public NavigationClickListener(i3.a_2 supplier, int mode) {
        this.mode = mode;
        this.supplier = supplier;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MainActivity.onCallbackClick(this.supplier, view);
                return;
            default:
                MainActivity.onCallbackSecondaryClick(this.supplier, view);
                return;
        }
    }
}

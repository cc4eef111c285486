package com.lorratia.fakegps;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Mode 0 calls onCallbackClick and any other value calls onCallbackSecondaryClick, each with the
 * stored Function0 and the clicked view.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final int mode;
    public final Function0 supplier;

    public NavigationClickListener(Function0 supplier, int mode) {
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

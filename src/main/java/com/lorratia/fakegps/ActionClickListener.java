package com.lorratia.fakegps;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Mode 0 calls onActionClick and any other value calls onConfirmedActionClick, each with the
 * stored Function0 and the clicked view.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Function0 action;

    public ActionClickListener(Function0 action, int mode) {
        this.mode = mode;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MainActivity.onActionClick(this.action, view);
                return;
            default:
                MainActivity.onConfirmedActionClick(this.action, view);
                return;
        }
    }
}

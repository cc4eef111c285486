/*
 * Click handler that pairs a MaterialCardView with a FloatingActionButton. Mode 0 calls
 * MainActivity.onControlPanelToggleClick and any other value calls forwardControlPanelToggleClick,
 * each with the card, the button and the clicked view. The mode is not range-checked, so every
 * non-zero value takes the second handler.
 */
package com.lorratia.fakegps;

import android.view.View;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class CardFabClickListener implements View.OnClickListener {
    public final int mode;
    public final MaterialCardView card;
    public final FloatingActionButton fab;

    public CardFabClickListener(MaterialCardView card, FloatingActionButton fab, int mode) {
        this.mode = mode;
        this.card = card;
        this.fab = fab;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MainActivity.onControlPanelToggleClick(this.card, this.fab, view);
                return;
            default:
                MainActivity.forwardControlPanelToggleClick(this.card, this.fab, view);
                return;
        }
    }
}

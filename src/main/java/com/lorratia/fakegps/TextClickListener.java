package com.lorratia.fakegps;

import android.view.View;
import android.widget.TextView;

/**
 * Kinds 0 to 2 have their own handlers, and any other value goes to onTeleportLoopCountClick. The
 * stored TextView is passed along with the clicked view.
 */
public final class TextClickListener implements View.OnClickListener {

    public final int kind;
    public final MainActivity activity;
    public final TextView textView;

    public TextClickListener(MainActivity mainActivity, TextView textView, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                MainActivity.onPositionTextClick(activity, textView, view);
                return;
            case 1:
                MainActivity.onDeviceStatusClick(activity, textView, view);
                return;
            case 2:
                MainActivity.onWalkLoopCountClick(activity, textView, view);
                return;
            default:
                MainActivity.onTeleportLoopCountClick(activity, textView, view);
                return;
        }
    }
}

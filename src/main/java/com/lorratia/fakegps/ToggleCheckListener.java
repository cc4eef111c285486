package com.lorratia.fakegps;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Any kind other than 0 goes to the teleport handler. checked is the new state, and it also
 * arrives when setChecked changes the state from code.
 */
public final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final MainActivity activity;
    public final View view;

    public ToggleCheckListener(MainActivity mainActivity, int kind, View view) {
        this.kind = kind;
        this.activity = mainActivity;
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (kind) {
            case 0:
                MainActivity.onJoystickLoopToggled(activity, view, compoundButton, checked);
                return;
            default:
                MainActivity.onTeleportLoopToggled(activity, view, compoundButton, checked);
                return;
        }
    }
}

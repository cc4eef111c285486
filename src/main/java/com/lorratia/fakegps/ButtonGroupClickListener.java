/*
 * Routes a click to one of four MainActivity static handlers, chosen by the kind fixed at
 * construction: 0 goes to teleport single, 1 to teleport multi, 2 to joystick single, and anything
 * else to joystick multi. The four buttons and four views given to the constructor are kept in
 * final fields. They are passed unchanged, in the same order, to whichever handler runs, followed
 * by the clicked view. The listener holds no other state and computes nothing itself.
 */
package com.lorratia.fakegps;

import android.view.View;

import com.google.android.material.button.MaterialButton;

public final class ButtonGroupClickListener implements View.OnClickListener {

    /**
     * Read on every click, but final, so one instance always calls the same handler.
     */
    public final int kind;
    public final MainActivity activity;
    public final MaterialButton firstButton;
    public final MaterialButton secondButton;
    public final View firstView;
    public final View secondView;
    public final MaterialButton thirdButton;
    public final MaterialButton fourthButton;
    public final View thirdView;
    public final View fourthView;

    /**
     * Handlers receive these objects by position, so this argument order must match the order
     * onClick forwards them in; kind comes last here but is not forwarded.
     */
    public ButtonGroupClickListener(MainActivity mainActivity, MaterialButton firstButton, MaterialButton secondButton, View firstView, View secondView, MaterialButton thirdButton, MaterialButton fourthButton, View thirdView, View fourthView, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                MainActivity.onTeleportSingleClick(activity, firstButton, secondButton, firstView, secondView, thirdButton, fourthButton, thirdView, fourthView, view);
                return;
            case 1:
                MainActivity.onTeleportMultiClick(activity, firstButton, secondButton, firstView, secondView, thirdButton, fourthButton, thirdView, fourthView, view);
                return;
            case 2:
                MainActivity.onJoystickSingleClick(activity, firstButton, secondButton, firstView, secondView, thirdButton, fourthButton, thirdView, fourthView, view);
                return;
            // Kind 3 and any other value go to onJoystickMultiClick.
            default:
                MainActivity.onJoystickMultiClick(activity, firstButton, secondButton, firstView, secondView, thirdButton, fourthButton, thirdView, fourthView, view);
                return;
        }
    }
}

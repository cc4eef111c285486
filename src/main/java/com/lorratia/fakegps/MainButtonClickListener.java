/*
 * Routes a click to MainActivity's teleport-mode or joystick-mode handler. Kind 0 selects teleport
 * mode, and every other kind selects joystick mode. Six buttons and six views are taken at
 * construction and held in final fields. They are passed unchanged to the chosen handler, together
 * with the clicked view. The listener keeps no other state and decides nothing beyond which of the
 * two handlers runs.
 */
package com.lorratia.fakegps;

import android.view.View;

import com.google.android.material.button.MaterialButton;

public final class MainButtonClickListener implements View.OnClickListener {

    /**
     * Final, so a given instance always calls the same handler.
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
    public final MaterialButton fifthButton;
    public final MaterialButton sixthButton;
    public final View fifthView;
    public final View sixthView;

    /**
     * Handlers receive these objects by position, so their parameter order must match this one;
     * kind comes last and is not forwarded.
     */
    public MainButtonClickListener(MainActivity mainActivity, MaterialButton firstButton, MaterialButton secondButton, View firstView, View secondView, MaterialButton thirdButton, MaterialButton fourthButton, View thirdView, View fourthView, MaterialButton fifthButton, MaterialButton sixthButton, View fifthView, View sixthView, int kind) {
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
        this.fifthButton = fifthButton;
        this.sixthButton = sixthButton;
        this.fifthView = fifthView;
        this.sixthView = sixthView;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                MainActivity.onTeleportModeClick(activity, firstButton, secondButton, firstView, secondView, thirdButton, fourthButton, thirdView, fourthView, fifthButton, sixthButton, fifthView, sixthView, view);
                return;
            // Every kind other than 0 goes to onJoystickModeClick, including any value not
            // meant for this class.
            default:
                MainActivity.onJoystickModeClick(activity, firstButton, secondButton, firstView, secondView, thirdButton, fourthButton, thirdView, fourthView, fifthButton, sixthButton, fifthView, sixthView, view);
                return;
        }
    }
}

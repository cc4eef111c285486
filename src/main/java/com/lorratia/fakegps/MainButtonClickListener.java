package com.lorratia.fakegps;

import android.view.View;

import com.google.android.material.button.MaterialButton;

/**
 * One listener class serves two handlers, chosen by kind. Each handler receives the twelve stored
 * buttons and views in constructor order, followed by the clicked view.
 */
public final class MainButtonClickListener implements View.OnClickListener {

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

    public MainButtonClickListener(MainActivity mainActivity, MaterialButton materialButton, MaterialButton materialButton2, View view, View view2, MaterialButton materialButton3, MaterialButton materialButton4, View view3, View view4, MaterialButton materialButton5, MaterialButton materialButton6, View view5, View view6, int i) {
        // kind is the last constructor argument but is stored first.
        this.kind = i;
        this.activity = mainActivity;
        this.firstButton = materialButton;
        this.secondButton = materialButton2;
        this.firstView = view;
        this.secondView = view2;
        this.thirdButton = materialButton3;
        this.fourthButton = materialButton4;
        this.thirdView = view3;
        this.fourthView = view4;
        this.fifthButton = materialButton5;
        this.sixthButton = materialButton6;
        this.fifthView = view5;
        this.sixthView = view6;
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

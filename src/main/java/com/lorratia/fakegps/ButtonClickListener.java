/*
 * Stores four views and a mode so one click handler class can serve two roles. Modes 0 to 3 pass
 * four Buttons to MainActivity's walk, jog, bike or car chip handler, and mode 4 passes two text
 * inputs, a FavoriteLocation and a BottomSheetDialog to onFavoriteEditSaveClick. The fields use
 * broad types (TextView, Object, KeyEvent.Callback), so either constructor can fill them, and
 * onClick casts them back according to mode. The constructor used therefore decides which casts
 * are valid at click time.
 */
package com.lorratia.fakegps;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;

public final class ButtonClickListener implements View.OnClickListener {
    public final KeyEvent.Callback fourthView;
    public final Object thirdView;
    public final int mode;
    public final TextView firstView;
    public final MainActivity activity;
    public final TextView secondView;

    /**
     * Builds the favourite-save variant. mode is always 4, so onClick takes the default branch,
     * where the fields are cast back to exactly the types stored here.
     */
    public ButtonClickListener(TextInputEditText firstInput, MainActivity mainActivity, TextInputEditText secondInput, FavoriteLocation favoriteLocation, BottomSheetDialog dialog) {
        this.mode = 4;
        this.firstView = firstInput;
        this.activity = mainActivity;
        this.secondView = secondInput;
        this.thirdView = favoriteLocation;
        this.fourthView = dialog;
    }

    /**
     * mode must be 0 to 3 here. Default casts the fields to TextInputEditText, FavoriteLocation
     * and BottomSheetDialog, so Buttons stored there would throw ClassCastException.
     */
    public ButtonClickListener(MainActivity mainActivity, Button firstButton, Button secondButton, Button thirdButton, Button fourthButton, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.firstView = firstButton;
        this.secondView = secondButton;
        this.thirdView = thirdButton;
        this.fourthView = fourthButton;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        KeyEvent.Callback fourth = this.fourthView;
        Object third = this.thirdView;
        TextView second = this.secondView;
        TextView first = this.firstView;
        MainActivity mainActivity = this.activity;
        // Each branch's casts must match what its constructor stored. For example, mode 2 casts
        // all four fields to Button and calls onBikeChipClick with them and the clicked view.
        switch (mode) {
            case 0:
                MainActivity.onWalkChipClick(mainActivity, (Button) first, (Button) second, (Button) third, (Button) fourth, view);
                return;
            case 1:
                MainActivity.onJogChipClick(mainActivity, (Button) first, (Button) second, (Button) third, (Button) fourth, view);
                return;
            case 2:
                MainActivity.onBikeChipClick(mainActivity, (Button) first, (Button) second, (Button) third, (Button) fourth, view);
                return;
            case 3:
                MainActivity.onCarChipClick(mainActivity, (Button) first, (Button) second, (Button) third, (Button) fourth, view);
                return;
            // Any mode outside 0 to 3 lands here, including the 4 set by the favourite
            // constructor.
            default:
                MainActivity.onFavoriteEditSaveClick((TextInputEditText) first, mainActivity, (TextInputEditText) second, (FavoriteLocation) third, (BottomSheetDialog) fourth, view);
                return;
        }
    }
}

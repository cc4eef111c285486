/*
 * Turns the speed seek bar's position into the activity's movementSpeed in m/s and shows it in
 * tvSpeed. On user drags it also picks the preset chip whose speed matches. The four chips are
 * captured once and handed to MainActivity.updateSpeedChips on each user change.
 */
package com.lorratia.fakegps;

import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class MovementSpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;
    public final Button walkChip;
    public final Button jogChip;
    public final Button bikeChip;
    public final Button carChip;

    public MovementSpeedSeekListener(MainActivity mainActivity, Button walkChip, Button jogChip, Button bikeChip, Button carChip) {
        this.activity = mainActivity;
        this.walkChip = walkChip;
        this.jogChip = jogChip;
        this.bikeChip = bikeChip;
        this.carChip = carChip;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Button button;
        MainActivity mainActivity = this.activity;
        // This is the same mapping as the other bars: progress 9 gives 1.4 m/s, the walk preset.
        double value = (progress + 5) / 10.0;
        mainActivity.movementSpeed = value;
        // tvSpeed is a late-initialised property, so a change before it is set throws instead of
        // skipping the label.
        TextView textView = mainActivity.tvSpeed;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvSpeed");
            throw null;
        }
        // Locale.US keeps the decimal point as a dot whatever the device locale.
        String format = String.format(Locale.US, "%.1f", value);
        textView.setText("Speed: " + format + " m/s");
        // Only user drags reach the chip logic, so programmatic setProgress calls leave chip
        // selection unchanged.
        if (fromUser) {
            MainActivity mainActivity2 = this.activity;
            Button button2 = this.walkChip;
            Button button3 = this.jogChip;
            Button button4 = this.bikeChip;
            Button button5 = this.carChip;
            // Matching uses a 0.05 tolerance because the value is a double derived from tenths.
            // The presets are 1.4, 5.5, 12.0 and 33.3 m/s; for example, progress 328 gives 33.3
            // and selects the car chip.
            if (Math.abs(mainActivity2.movementSpeed - 1.4d) < 0.05d) {
                button = button2;
            } else if (Math.abs(mainActivity2.movementSpeed - 5.5d) < 0.05d) {
                button = button3;
            } else if (Math.abs(mainActivity2.movementSpeed - 12.0d) < 0.05d) {
                button = button4;
            } else {
                // With no preset matched, button stays null, and updateSpeedChips receives null as
                // the selected chip.
                button = null;
                if (Math.abs(mainActivity2.movementSpeed - 33.3d) < 0.05d) {
                    button = button5;
                }
            }
            MainActivity.updateSpeedChips(button2, button3, button4, button5, button);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}

/*
 * Converts the joystick speed seek bar's position into the activity's multiJoystickSpeed in m/s
 * and shows it on an optional label.
 */
package com.lorratia.fakegps;

import android.widget.SeekBar;
import android.widget.TextView;

public final class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;
    public final TextView speedLabel;

    public SpeedSeekListener(MainActivity activity, TextView speedLabel) {
        this.activity = activity;
        this.speedLabel = speedLabel;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        MainActivity mainActivity = this.activity;
        // Progress p maps to (p + 5) / 10, so 0 is 0.5 m/s and 95 is 10.0 m/s.
        double value = (progress + 5) / 10.0;
        mainActivity.multiJoystickSpeed = value;
        // A null label is allowed: the speed is still stored and only the text is skipped, unlike
        // tvSpeed in the movement listener, which throws.
        TextView textView = this.speedLabel;
        if (textView != null) {
            // The default locale applies here, so the separator may differ from the Locale.US
            // movement label.
            String format = String.format("%.1f", value);
            textView.setText("Speed: " + format + " m/s");
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}

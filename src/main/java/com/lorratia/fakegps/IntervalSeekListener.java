/*
 * Maps the interval seek bar's position to the activity's teleportInterval in seconds and shows
 * the value on the label.
 */
package com.lorratia.fakegps;

import android.widget.SeekBar;
import android.widget.TextView;

import com.pgflyer.locationgps.R;

public final class IntervalSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;

    public IntervalSeekListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        MainActivity mainActivity = this.activity;
        // Progress p becomes (p + 5) / 10, so 0 gives 0.5 s and 15 gives 2.0 s.
        double value = (progress + 5) / 10.0;
        mainActivity.teleportInterval = value;
        TextView tvIntervalLabel = (TextView) mainActivity.findViewById(R.id.tvIntervalLabel);
        // String.format without a Locale uses the device default, so the decimal separator can be
        // a comma.
        String format = String.format("%.1f", value);
        tvIntervalLabel.setText("Interval: " + format + "s");
    }

    /**
     * Touch start and stop are ignored; every change, whether from the user or from code, is
     * applied at once.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}

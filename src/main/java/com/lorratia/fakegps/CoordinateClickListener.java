package com.lorratia.fakegps;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Click handler carrying one coordinate. Modes 0 and 1 come from the caller and store a
 * BottomSheetDialog in extra. The View constructor always sets mode 2.
 */
public final class CoordinateClickListener implements View.OnClickListener {
    public final int mode;
    public final KeyEvent.Callback extra;
    public final double lat;
    public final double lng;
    public final MainActivity activity;

    /**
     * Pass only 0 or 1 as mode here. Any other value sends the stored BottomSheetDialog to the View
     * cast in default.
     */
    public CoordinateClickListener(MainActivity mainActivity, double lat, double lng, BottomSheetDialog dialog, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.lat = lat;
        this.lng = lng;
        this.extra = dialog;
    }

    public CoordinateClickListener(View view, double lat, double lng, MainActivity mainActivity) {
        this.mode = 2;
        this.extra = view;
        this.lat = lat;
        this.lng = lng;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        KeyEvent.Callback extra = this.extra;
        double lng = this.lng;
        double lat = this.lat;
        MainActivity mainActivity = this.activity;
        switch (mode) {
            case 0:
                MainActivity.onSheetTeleportClick(mainActivity, lat, lng, (BottomSheetDialog) extra, view);
                return;
            case 1:
                MainActivity.onSheetAddPointClick(mainActivity, lat, lng, (BottomSheetDialog) extra, view);
                return;
            default:
                MainActivity.onCoordinatesGoClick((View) extra, lat, lng, mainActivity, view);
                return;
        }
    }
}

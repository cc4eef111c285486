package com.lorratia.fakegps;

/**
 * Wraps a coordinate pair so the chosen handler can run later on whichever thread runs this
 * Runnable. Kind 0 is the initial location, and any other kind is a map click.
 */
public final class MapRunnable implements Runnable {

    public final int kind;
    public final MainActivity activity;
    public final double latitude;
    public final double longitude;

    public MapRunnable(MainActivity mainActivity, double latitude, double longitude, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                double d2 = this.latitude;
                double d3 = this.longitude;
                MainActivity.onInitialLocation(activity, d2, d3);
                return;
            default:
                double d4 = this.latitude;
                double d5 = this.longitude;
                MainActivity.WebAppInterface.handleMapClick(activity, d4, d5);
                return;
        }
    }
}

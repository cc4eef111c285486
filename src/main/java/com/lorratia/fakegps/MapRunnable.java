/*
 * Runnable carrying one latitude and longitude pair into MainActivity. Kind 0 calls
 * onInitialLocation, and any other kind calls WebAppInterface.handleMapClick. The handler runs on
 * whichever thread the runnable is posted to, so the caller chooses that thread.
 */
package com.lorratia.fakegps;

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
                MainActivity.onInitialLocation(activity, latitude, longitude);
                return;
            default:
                MainActivity.WebAppInterface.handleMapClick(activity, latitude, longitude);
                return;
        }
    }
}

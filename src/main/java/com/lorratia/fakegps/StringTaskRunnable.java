/*
 * Runnable that carries one string into one of six static MainActivity handlers chosen by mode.
 * Modes 0 to 4 map to onAuthSucceeded, onBluetoothConnected, onDeviceDisconnected,
 * onConnectingStatusChanged and onConnectingStarted, and any other mode goes to
 * forwardLoginFailed.
 */
package com.lorratia.fakegps;

public final class StringTaskRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final String text;

    public StringTaskRunnable(MainActivity mainActivity, int mode, String text) {
        this.mode = mode;
        this.activity = mainActivity;
        this.text = text;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        String text = this.text;
        MainActivity mainActivity = this.activity;
        // The string is passed on unchanged. A mode of 5 or more, or any negative mode, reaches
        // the default handler.
        switch (mode) {
            case 0:
                MainActivity.onAuthSucceeded(mainActivity, text);
                return;
            case 1:
                MainActivity.onBluetoothConnected(mainActivity, text);
                return;
            case 2:
                MainActivity.onDeviceDisconnected(mainActivity, text);
                return;
            case 3:
                MainActivity.onConnectingStatusChanged(mainActivity, text);
                return;
            case 4:
                MainActivity.onConnectingStarted(mainActivity, text);
                return;
            default:
                MainActivity.forwardLoginFailed(mainActivity, text);
                return;
        }
    }
}

package com.lorratia.fakegps;

/**
 * Carries an int and a string, and argument order picks the mode. (activity, position, text) sets
 * 0 for forwardError; (text, activity, position) sets 1 for onAvatarUrlReady.
 */
public final class LocationTaskRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final int position;
    public final String text;

    public LocationTaskRunnable(MainActivity mainActivity, int position, String text) {
        this.mode = 0;
        this.activity = mainActivity;
        this.position = position;
        this.text = text;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        MainActivity mainActivity = this.activity;
        int position = this.position;
        switch (mode) {
            case 0:
                String text = this.text;
                MainActivity.forwardError(mainActivity, position, text);
                return;
            default:
                MainActivity.onAvatarUrlReady(mainActivity, position, this.text);
                return;
        }
    }

    public LocationTaskRunnable(String text, MainActivity mainActivity, int position) {
        this.mode = 1;
        this.text = text;
        this.activity = mainActivity;
        this.position = position;
    }
}

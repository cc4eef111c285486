package com.lorratia.fakegps;

/**
 * Carries an int and a string, and argument order picks the mode. (activity, code, text) sets
 * 0 for forwardError; (text, activity, code) sets 1 for onAvatarUrlReady.
 */
public final class CodeTextRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final int code;
    public final String text;

    public CodeTextRunnable(MainActivity mainActivity, int code, String text) {
        this.mode = 0;
        this.activity = mainActivity;
        this.code = code;
        this.text = text;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        MainActivity mainActivity = this.activity;
        int code = this.code;
        switch (mode) {
            case 0:
                String text = this.text;
                MainActivity.forwardError(mainActivity, code, text);
                return;
            default:
                MainActivity.onAvatarUrlReady(mainActivity, code, this.text);
                return;
        }
    }

    public CodeTextRunnable(String text, MainActivity mainActivity, int code) {
        this.mode = 1;
        this.text = text;
        this.activity = mainActivity;
        this.code = code;
    }
}

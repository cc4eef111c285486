/*
 * Carries a loaded bitmap and an index so that a MainActivity callback can run later as a
 * Runnable, with kind choosing which callback receives them.
 */
package com.lorratia.fakegps;

import android.graphics.Bitmap;

public final class BitmapRunnable implements Runnable {
    public final int kind;
    public final int index;
    public final MainActivity activity;
    public final Bitmap bitmap;

    /**
     * The constructor takes kind last, but run reads it first to pick the target.
     */
    public BitmapRunnable(int index, MainActivity mainActivity, Bitmap bitmap, int kind) {
        this.kind = kind;
        this.index = index;
        this.activity = mainActivity;
        this.bitmap = bitmap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        int i2 = this.index;
        MainActivity mainActivity = this.activity;
        Bitmap bitmap = this.bitmap;
        // Kind 0 goes to the avatar handler; every other value, not just 1, goes to onBitmapReady.
        switch (i) {
            case 0:
                MainActivity.onAvatarBitmapLoaded(i2, mainActivity, bitmap);
                return;
            default:
                MainActivity.onBitmapReady(i2, mainActivity, bitmap);
                return;
        }
    }
}

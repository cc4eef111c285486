/*
 * Repeating tick that calls MainActivity.updatePosition and reposts itself on handler every 100 ms
 * while isMoving is true. Once the flag is false, the next run does nothing and the chain ends.
 */
package com.lorratia.fakegps;

public final class PositionUpdateRunnable implements Runnable {
    public final MainActivity activity;

    public PositionUpdateRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        if (mainActivity.isMoving) {
            mainActivity.updatePosition();
            mainActivity.handler.postDelayed(this, 100L);
        }
    }
}

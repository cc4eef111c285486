/*
 * Timer step that jumps the simulated position through MainActivity.multiTeleportPoints, one point
 * per run, and reposts itself on handler every teleportInterval seconds. Each run first handles an
 * index that has passed the end of the list, then sets the location to the point at
 * multiTeleportIndex and advances the index. UiTaskRunnable actions 20 to 22 refresh the row
 * highlight and the map around that step.
 */
package com.lorratia.fakegps;

import android.widget.Toast;

import kotlin.Pair;

public final class MultiTeleportRunnable implements Runnable {
    public final MainActivity activity;

    public MultiTeleportRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        if (!mainActivity.isMultiTeleporting || mainActivity.multiTeleportPoints.isEmpty()) {
            return;
        }
        int index = mainActivity.multiTeleportIndex;
        // Past the end: looping on with more than 1 lap left decrements and restarts. Exactly 1
        // stops with a loops toast. Looping off stops with a points toast. Looping on with 0 or
        // fewer restarts without decrementing.
        if (index >= mainActivity.multiTeleportPoints.size()) {
            if (!mainActivity.isLoopEnabledTeleport || mainActivity.remainingTeleportLoops <= 1) {
                if (!mainActivity.isLoopEnabledTeleport || mainActivity.remainingTeleportLoops != 1) {
                    if (!mainActivity.isLoopEnabledTeleport) {
                        mainActivity.stopMultiTeleport();
                        Toast.makeText(mainActivity, "Completed all points done!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mainActivity.multiTeleportIndex = 0;
                } else {
                    mainActivity.remainingTeleportLoops = 0;
                    mainActivity.stopMultiTeleport();
                    Toast.makeText(mainActivity, "Completed all loops!", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                mainActivity.remainingTeleportLoops--;
                mainActivity.multiTeleportIndex = 0;
            }
        }
        Pair point = (Pair) mainActivity.multiTeleportPoints.get(mainActivity.multiTeleportIndex);
        mainActivity.runOnUiThread(new UiTaskRunnable(mainActivity, 20));
        mainActivity.setCurrentLocation(((Number) point.getFirst()).doubleValue(), ((Number) point.getSecond()).doubleValue());
        mainActivity.runOnUiThread(new UiTaskRunnable(mainActivity, 21));
        // After this run the index already names the next point, so the end of the list is
        // detected one interval after the last point is shown.
        mainActivity.multiTeleportIndex++;
        mainActivity.runOnUiThread(new UiTaskRunnable(mainActivity, 22));
        // teleportInterval is taken as seconds; for example, 3 gives a 3000 ms delay before the
        // next jump.
        mainActivity.handler.postDelayed(this, (long) (mainActivity.teleportInterval * 1000));
    }
}

/*
 * Timer step that walks the simulated position along MainActivity.multiJoystickWaypoints. Each run
 * either moves the current location one step of multiJoystickSpeed*0.1 towards the waypoint at
 * multiMovementIndex, or snaps onto that waypoint when it is nearer than a step or 1 m. It then
 * reposts itself on handler after 100 ms. At the end of the list it restarts at index 0, counting
 * down remainingJoystickLoops, or calls stopMultiJoystick and posts a completion toast. Position
 * fields change directly on MainActivity, while screen updates go through runOnUiThread with
 * UiTaskRunnable actions 14 to 19.
 */
package com.lorratia.fakegps;

import kotlin.Pair;

import util.GeoMath;

public final class MultiJoystickRunnable implements Runnable {
    public final MainActivity activity;

    public MultiJoystickRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        // A cleared flag or an empty list returns without reposting, which ends the 100 ms chain.
        if (!mainActivity.isMultiMoving || mainActivity.multiJoystickWaypoints.isEmpty()) {
            return;
        }
        // Stops rather than reading past the list when the index is already at or beyond its size.
        if (mainActivity.multiMovementIndex >= mainActivity.multiJoystickWaypoints.size()) {
            mainActivity.stopMultiJoystick();
            return;
        }
        // Distance covered in one 100 ms tick
        double step = mainActivity.multiJoystickSpeed * 0.1d;
        Pair target = (Pair) mainActivity.multiJoystickWaypoints.get(mainActivity.multiMovementIndex);
        // Action 14 highlights the target waypoint's row before the position moves.
        mainActivity.runOnUiThread(new UiTaskRunnable(mainActivity, 14));
        double startLat = mainActivity.currentLat;
        double startLng = mainActivity.currentLng;
        double dLat = Math.toRadians(((Number) target.getFirst()).doubleValue() - startLat);
        double dLng = Math.toRadians(((Number) target.getSecond()).doubleValue() - startLng);
        double divisor = 2;
        // Haversine distance to the waypoint in metres
        double distance = 2 * 6371000;
        // sqrt holds √a of the haversine formula, so distance = 2R·atan2(√a, √(1−a)) with R =
        // 6371000 m. For example, two points 0.001° of latitude apart give about 111 m.
        double sqrt = Math.sqrt((Math.sin(dLat / divisor) * Math.sin(dLat / divisor)) + (Math.cos(Math.toRadians(startLat)) * Math.cos(Math.toRadians(((Number) target.getFirst()).doubleValue())) * Math.sin(dLng / divisor) * Math.sin(dLng / divisor)));
        distance *= Math.atan2(sqrt, Math.sqrt(1.0d - (sqrt * sqrt)));
        // With multiJoystickSpeed 5, step is 0.5, so the 1 m bound decides and any waypoint nearer
        // than 1 m is taken directly. This keeps the walk from overshooting and circling the
        // target.
        if (distance < step || distance < 1.0d) {
            mainActivity.setCurrentLocation(((Number) target.getFirst()).doubleValue(), ((Number) target.getSecond()).doubleValue());
            mainActivity.runOnUiThread(new UiTaskRunnable(mainActivity, 15));
            mainActivity.multiMovementIndex++;
            // Action 16 refreshes the highlight after the index has advanced to the next waypoint.
            mainActivity.runOnUiThread(new UiTaskRunnable(mainActivity, 16));
            if (mainActivity.multiMovementIndex >= mainActivity.multiJoystickWaypoints.size()) {
                // Looping on with more than 1 lap left decrements and restarts. Exactly 1 ends the
                // final lap with a loops toast. Looping off stops with a points toast. Looping on
                // with 0 or fewer laps left reaches the else, which restarts without decrementing.
                if (mainActivity.isLoopEnabledJoystick && mainActivity.remainingJoystickLoops > 1) {
                    mainActivity.remainingJoystickLoops--;
                    mainActivity.multiMovementIndex = 0;
                    mainActivity.handler.postDelayed(this, 100L);
                    return;
                } else if (mainActivity.isLoopEnabledJoystick && mainActivity.remainingJoystickLoops == 1) {
                    mainActivity.remainingJoystickLoops = 0;
                    mainActivity.stopMultiJoystick();
                    mainActivity.runOnUiThread(new UiTaskRunnable(mainActivity, 17));
                    return;
                } else if (!mainActivity.isLoopEnabledJoystick) {
                    mainActivity.stopMultiJoystick();
                    mainActivity.runOnUiThread(new UiTaskRunnable(mainActivity, 18));
                    return;
                } else {
                    mainActivity.multiMovementIndex = 0;
                }
            }
            mainActivity.handler.postDelayed(this, 100L);
            return;
        }
        // The waypoint is still farther than one step away, so head towards it.
        double fromLat = mainActivity.currentLat;
        double fromLng = mainActivity.currentLng;
        double toLat = ((Number) target.getFirst()).doubleValue();
        double toLng = ((Number) target.getSecond()).doubleValue();
        double fullCircle = 360;
        double fromLatRad = Math.toRadians(fromLat);
        double toLatRad = Math.toRadians(toLat);
        double dLngRad = Math.toRadians(toLng - fromLng);
        // Initial bearing towards the waypoint, normalised to [0, 360)
        mainActivity.currentBearing = (Math.toDegrees(Math.atan2(Math.sin(dLngRad) * Math.cos(toLatRad), (Math.cos(fromLatRad) * Math.sin(toLatRad)) - ((Math.cos(dLngRad) * Math.cos(toLatRad)) * Math.sin(fromLatRad)))) + fullCircle) % fullCircle;
        // Moves step metres from the current point along the new bearing. Action 19 then redraws
        // the position text, marker and camera.
        Coordinate next = GeoMath.destinationPoint(mainActivity.currentLat, mainActivity.currentLng, mainActivity.currentBearing, step);
        mainActivity.setCurrentLocation(next.latitude, next.longitude);
        mainActivity.runOnUiThread(new UiTaskRunnable(mainActivity, 19));
        mainActivity.handler.postDelayed(this, 100L);
    }
}

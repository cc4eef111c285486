/*
 * Parameterless UI step for MainActivity, selected by an integer action code, so timer code can
 * post screen updates through runOnUiThread. Codes 0 to 13 each forward the activity to one static
 * MainActivity method. Codes 14 and 16 highlight the joystick row at multiMovementIndex, and 20
 * and the default highlight the teleport row at multiTeleportIndex. Codes 17 and 18 show
 * completion toasts. MultiJoystickRunnable posts codes 14 to 19 and MultiTeleportRunnable posts 20
 * to 22.
 */
package com.lorratia.fakegps;

import android.widget.TextView;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

public final class UiTaskRunnable implements Runnable {
    /**
     * Codes above 21 and negative codes all take the default branch.
     */
    public final int action;
    public final MainActivity activity;

    public UiTaskRunnable(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            // Codes 0 to 13 read no state here; each passes only the activity to a single static
            // handler.
            case 0:
                MainActivity.onLoginUiRefresh(this.activity);
                return;
            case 1:
                MainActivity.fetchAvatar(this.activity);
                return;
            case 2:
                MainActivity.onTeleportFirstPoint(this.activity);
                return;
            case 3:
                MainActivity.forwardPositionUpdate(this.activity);
                return;
            case 4:
                MainActivity.hideUserCenterPanel(this.activity);
                return;
            case 5:
                MainActivity.hideUserCenterScrim(this.activity);
                return;
            case 6:
                MainActivity.onFetchInitialLocation(this.activity);
                return;
            case 7:
                MainActivity.showLocationStatus(this.activity);
                return;
            case 8:
                MainActivity.showLoginRequiredDialog(this.activity);
                return;
            case 9:
                MainActivity.showScanFinished(this.activity);
                return;
            case 10:
                MainActivity.hideConnectingDialogNow(this.activity);
                return;
            case 11:
                MainActivity.showScanStarted(this.activity);
                return;
            case 12:
                MainActivity.showLoggedOut(this.activity);
                return;
            case 13:
                MainActivity.onLoginSucceeded(this.activity);
                return;
            case 14: {
                MainActivity mainActivity = this.activity;
                // true selects the joystick rows. The index is read when this runs, not when the
                // runnable was created.
                mainActivity.updateActiveMultiPointRows(true, mainActivity.multiMovementIndex);
                return;
            }
            case 15: {
                MainActivity mainActivity = this.activity;
                // Cases 15, 19 and 21 are identical. Each refreshes the position text, then the
                // marker, then the camera at currentLat/currentLng, passing false. A null
                // tvPosition throws UninitializedPropertyAccessException naming the field.
                TextView textView = mainActivity.tvPosition;
                if (textView != null) {
                    textView.setText(mainActivity.formatCurrentPosition());
                    mainActivity.updateMarkerInJS();
                    mainActivity.moveCameraInJS(mainActivity.currentLat, mainActivity.currentLng, false);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tvPosition");
                throw null;
            }
            case 16: {
                MainActivity mainActivity = this.activity;
                mainActivity.updateActiveMultiPointRows(true, mainActivity.multiMovementIndex);
                return;
            }
            // These texts match the toasts that MultiTeleportRunnable shows directly; here they
            // are shown from a runnable posted to the UI thread.
            case 17:
                Toast.makeText(this.activity, "Completed all loops!", Toast.LENGTH_SHORT).show();
                return;
            case 18:
                Toast.makeText(this.activity, "Completed all points done!", Toast.LENGTH_SHORT).show();
                return;
            case 19: {
                MainActivity mainActivity = this.activity;
                TextView textView = mainActivity.tvPosition;
                if (textView != null) {
                    textView.setText(mainActivity.formatCurrentPosition());
                    mainActivity.updateMarkerInJS();
                    mainActivity.moveCameraInJS(mainActivity.currentLat, mainActivity.currentLng, false);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tvPosition");
                throw null;
            }
            case 20: {
                MainActivity mainActivity = this.activity;
                // false selects the teleport rows. Code 20 is posted before the location is set,
                // so it marks the point about to be shown.
                mainActivity.updateActiveMultiPointRows(false, mainActivity.multiTeleportIndex);
                return;
            }
            case 21: {
                MainActivity mainActivity = this.activity;
                TextView textView = mainActivity.tvPosition;
                if (textView != null) {
                    textView.setText(mainActivity.formatCurrentPosition());
                    mainActivity.updateMarkerInJS();
                    mainActivity.moveCameraInJS(mainActivity.currentLat, mainActivity.currentLng, false);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tvPosition");
                throw null;
            }
            // Also reached by code 22, which MultiTeleportRunnable posts after increasing
            // multiTeleportIndex, so the highlight moves to the next teleport point.
            default: {
                MainActivity mainActivity = this.activity;
                mainActivity.updateActiveMultiPointRows(false, mainActivity.multiTeleportIndex);
                return;
            }
        }
    }
}

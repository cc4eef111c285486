/*
 * One click listener class shared by many controls. The kind given at construction picks which of
 * 28 MainActivity static handlers runs, and each handler receives the activity and the clicked
 * view. Kinds 0 to 26 each map to their own handler. Kind 27, and any value outside 0 to 26
 * including negatives, reaches onRoutesClick. The listener holds only the kind and the activity,
 * and does nothing on its own.
 */
package com.lorratia.fakegps;

import android.view.View;

public final class NavClickListener implements View.OnClickListener {

    /**
     * Kind numbers are positional: renumbering a case changes which handler a control's click
     * reaches, so every place that creates this listener has to change with it.
     */
    public final int kind;
    public final MainActivity activity;

    /**
     * Only stores its arguments; no handler runs until a click arrives.
     */
    public NavClickListener(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                MainActivity.onAccountClick(activity, view);
                return;
            case 1:
                MainActivity.onLoginRetryClick(activity, view);
                return;
            case 2:
                MainActivity.onOpenDevicePanelClick(activity, view);
                return;
            case 3:
                MainActivity.onCloseDevicePanelClick(activity, view);
                return;
            case 4:
                MainActivity.onStartScanClick(activity, view);
                return;
            case 5:
                MainActivity.onReconnectClick(activity, view);
                return;
            case 6:
                MainActivity.onTeleportClick(activity, view);
                return;
            case 7:
                MainActivity.onRealLocationClick(activity, view);
                return;
            case 8:
                MainActivity.onAddFavoriteClick(activity, view);
                return;
            case 9:
                MainActivity.onFavoritesClick(activity, view);
                return;
            case 10:
                MainActivity.onAddTeleportPointClick(activity, view);
                return;
            case 11:
                MainActivity.onStartMultiTeleportClick(activity, view);
                return;
            case 12:
                MainActivity.onStopMultiTeleportClick(activity, view);
                return;
            case 13:
                MainActivity.onClearTeleportPointsClick(activity, view);
                return;
            case 14:
                MainActivity.onSaveRouteClick(activity, view);
                return;
            case 15:
                MainActivity.onCoordinatesClick(activity, view);
                return;
            case 16:
                MainActivity.onCopyPositionClick(activity, view);
                return;
            case 17:
                MainActivity.onJoystickStartStopClick(activity, view);
                return;
            case 18:
                MainActivity.onAddWaypointClick(activity, view);
                return;
            case 19:
                MainActivity.onStartWalkClick(activity, view);
                return;
            case 20:
                MainActivity.onStopWalkClick(activity, view);
                return;
            case 21:
                MainActivity.onClearWaypointsClick(activity, view);
                return;
            case 22:
                MainActivity.onStopScanClick(activity, view);
                return;
            case 23:
                MainActivity.onLoginButtonClick(activity, view);
                return;
            case 24:
                MainActivity.onUserScrimClick(activity, view);
                return;
            case 25:
                MainActivity.onLogoutButtonClick(activity, view);
                return;
            case 26:
                MainActivity.onRefreshSignInClick(activity, view);
                return;
            // Reached by 27 and by every value not listed above.
            default:
                MainActivity.onRoutesClick(activity, view);
                return;
        }
    }
}

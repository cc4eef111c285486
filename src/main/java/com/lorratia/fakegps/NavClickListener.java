package com.lorratia.fakegps;

import android.view.View;

/**
 * One click listener for 28 handlers, chosen by kind. The kind values must match the ones the
 * creators pass.
 */
public final class NavClickListener implements View.OnClickListener {

    public final int kind;
    public final MainActivity activity;

    public NavClickListener(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        // Only kinds 0 to 26 are matched explicitly.
        switch (kind) {
            case 0:
                MainActivity.onLoginClick193(activity, view);
                return;
            case 1:
                MainActivity.onLoginRetryClick(activity, view);
                return;
            case 2:
                MainActivity.onBlePanelClick29(activity, view);
                return;
            case 3:
                MainActivity.forwardBlePanelClick(activity, view);
                return;
            case 4:
                MainActivity.onBlePanelClick(activity, view);
                return;
            case 5:
                MainActivity.onBlePanelRestoreClick32(activity, view);
                return;
            case 6:
                MainActivity.onDashboardFirstClick(activity, view);
                return;
            case 7:
                MainActivity.onDashboardViewClick(activity, view);
                return;
            case 8:
                MainActivity.onDashboardClick(activity, view);
                return;
            case 9:
                MainActivity.onDashboardClick79(activity, view);
                return;
            case 10:
                MainActivity.onDashboardButtonClick(activity, view);
                return;
            case 11:
                MainActivity.onDashboardActionClick(activity, view);
                return;
            case 12:
                MainActivity.onDashboardClick69(activity, view);
                return;
            case 13:
                MainActivity.onDashboardClick70(activity, view);
                return;
            case 14:
                MainActivity.onDashboardClick71(activity, view);
                return;
            case 15:
                MainActivity.forwardControlDashboardClick(activity, view);
                return;
            case 16:
                MainActivity.onControlPanelClick(activity, view);
                return;
            case 17:
                MainActivity.onJoystickTap(activity, view);
                return;
            case 18:
                MainActivity.forwardJoystickSetupClick(activity, view);
                return;
            case 19:
                MainActivity.onJoystickClick20(activity, view);
                return;
            case 20:
                MainActivity.onJoystickButtonClick(activity, view);
                return;
            case 21:
                MainActivity.onJoystickPanelClick(activity, view);
                return;
            case 22:
                MainActivity.onBleScanDialogClick(activity, view);
                return;
            case 23:
                MainActivity.onLoginButtonClick(activity, view);
                return;
            case 24:
                MainActivity.onLoginUiClick(activity, view);
                return;
            case 25:
                MainActivity.onLogoutButtonClick(activity, view);
                return;
            case 26:
                MainActivity.onLoginButtonClick2(activity, view);
                return;
            // Kind 27, and any value outside 0 to 26 including negatives, opens the GPX route
            // dialog handler.
            default:
                MainActivity.onGpxRouteDialogClick(activity, view);
                return;
        }
    }
}

/*
 * Sends the Log in button of two dialogs to MainActivity: forwardError's VIP dialog uses kind 0,
 * and showLoginRequiredDialog uses kind 1.
 */
package com.lorratia.fakegps;

import android.content.DialogInterface;

/**
 * kind 0 confirms the VIP dialog. Any other kind forwards to the login-required dialog handler.
 */
public final class LoginDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public LoginDialogClickListener(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // Both targets open the PickPack login; dialog and which are passed on unchanged.
        switch (this.kind) {
            case 0:
                MainActivity.onVipDialogLogInClick(this.activity, dialog, which);
                return;
            default:
                MainActivity.onLoginRequiredDialogLogInClick(this.activity, dialog, which);
                return;
        }
    }
}

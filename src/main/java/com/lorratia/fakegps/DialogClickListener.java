/*
 * Dialog button handler whose mode is fixed by the constructor used. The List constructor sets
 * mode 0 and forwards the input, the list and the pressed button to onSaveRouteConfirmed. The
 * GpxRoute constructor sets mode 1 and forwards to onRouteNameConfirmed. extra holds either the
 * list or the route as an Object and is cast back in onClick according to mode.
 */
package com.lorratia.fakegps;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.List;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object extra;
    public final EditText input;
    public final MainActivity activity;

    public DialogClickListener(EditText editText, MainActivity mainActivity, List list) {
        this.mode = 0;
        this.input = editText;
        this.activity = mainActivity;
        this.extra = list;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // which is passed through unchanged, so the handler decides which dialog button was
        // pressed.
        int mode = this.mode;
        Object extra = this.extra;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                MainActivity.onSaveRouteConfirmed(this.input, activity, (List) extra, dialogInterface, which);
                return;
            default:
                MainActivity.onRouteNameConfirmed(activity, (GpxRoute) extra, this.input, dialogInterface, which);
                return;
        }
    }

    public DialogClickListener(MainActivity mainActivity, GpxRoute gpxRoute, EditText editText) {
        this.mode = 1;
        this.activity = mainActivity;
        this.extra = gpxRoute;
        this.input = editText;
    }
}

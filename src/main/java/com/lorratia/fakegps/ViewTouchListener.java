/*
 * Forwards every touch on the view it is attached to to MainActivity.onBleDialogTouch, whose
 * return value decides whether the event is consumed.
 */
package com.lorratia.fakegps;

import android.view.MotionEvent;
import android.view.View;

public final class ViewTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return MainActivity.onBleDialogTouch(view, motionEvent);
    }
}

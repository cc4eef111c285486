/*
 * Receives activity-result callbacks and forwards them to MainActivity: kind 0 expects the
 * permission result map, and any other kind expects a chosen GPX file Uri.
 */
package com.lorratia.fakegps;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

public final class ResultConsumer implements ActivityResultCallback {
    public final int kind;
    public final MainActivity activity;

    public ResultConsumer(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.kind) {
            case 0:
                // The raw Map goes on without element checks; a result of the wrong type fails at
                // this cast.
                MainActivity.onPermissionsResult(this.activity, (Map) result);
                return;
            default:
                MainActivity.onGpxFileChosen(this.activity, (Uri) result);
                return;
        }
    }
}

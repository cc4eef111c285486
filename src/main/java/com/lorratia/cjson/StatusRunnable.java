/*
 * Dual-purpose Runnable whose kind is fixed by the constructor used. The PickPack constructor sets
 * kind 0 and passes a status code, message and label to runStatusUpdateEx. The MainActivity
 * constructor sets kind 1 and passes an id, Bitmap and text to onBitmapReady. Fields are typed
 * Object and cast per kind, so the constructor decides how run reads them.
 */
package com.lorratia.cjson;

import android.graphics.Bitmap;

import com.lorratia.fakegps.MainActivity;

public final class StatusRunnable
        implements Runnable {
    public final Object target;
    public final Object payload;
    public final String text;
    public final int code;
    public final int kind;
    public StatusRunnable(PickPack owner, int status, String message, String label) {
        this.kind = 0;
        this.target = owner;
        this.code = status;
        this.text = message;
        // The label is stored in the Object payload field and cast back to String in run.
        this.payload = label;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                PickPack.runStatusUpdateEx((PickPack) this.target, code, this.text, (String) this.payload);
                break;
            default:
                MainActivity.onBitmapReady(code, (MainActivity) this.target, (Bitmap) this.payload, this.text);
                break;
        }
    }

    public StatusRunnable(int id, MainActivity activity, Bitmap bit, String gps)
    {
        this.kind = 1;
        this.code = id;
        this.target = activity;
        this.payload = bit;
        this.text = gps;
    }
}

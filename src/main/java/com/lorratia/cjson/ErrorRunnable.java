/*
 * One Runnable type serves three kinds of caller, chosen by kind. Kind 0 delivers a PickPack
 * error, kind 1 forwards a row click with its code and View to MainActivity, and any other kind
 * hands code and payload to a MessageSink's handler. Because target and payload are stored as
 * Object and cast per kind, a mismatched pair fails with ClassCastException only when run
 * executes.
 */
package com.lorratia.cjson;

import android.view.View;

import com.lorratia.fakegps.MainActivity;

import messaging.MessageSink;

public final class ErrorRunnable
        implements Runnable {
    public final Object target;
    public final Object payload;
    public final int code;
    public final int kind;
    /**
     * The argument order (owner, status, message, kind) differs from the field order; PickPack
     * passes kind 0 as the last argument.
     */
    public ErrorRunnable(Object owner, int status, Object message, int kind) {
        this.kind = kind;
        this.target = owner;
        this.code = status;
        this.payload = message;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                PickPack.runDispatchError(this.code, (PickPack) this.target, (String) this.payload);
                break;
            case 1:
                MainActivity.onMultiPointRowClick((MainActivity) this.target, code, (View) this.payload);
              break;
            default:
                ((MessageSink) this.target).handler.onMessage(code, this.payload);
                break;
        }
    }
}

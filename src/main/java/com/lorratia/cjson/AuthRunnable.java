/*
 * Carries an auth event from PickPack onto the main thread. Kind 0 routes the text to
 * runHandleAuthChallenge and any other kind routes it to runAuthRequired. Both paths end at the
 * listener's onAuthRequired.
 */
package com.lorratia.cjson;

public final class AuthRunnable
        implements Runnable {
    public final int kind;
    public final PickPack owner;
    public final String text;
    public AuthRunnable(int kind, PickPack owner, String message) {
        this.kind = kind;
        this.owner = owner;
        this.text = message;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                PickPack.runHandleAuthChallenge(this.owner, this.text);
                break;
            default:
                PickPack.runAuthRequired(this.owner, this.text);
        }
    }
}

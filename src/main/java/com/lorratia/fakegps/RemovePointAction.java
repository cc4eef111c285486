/*
 * Deferred removal bound to one index. When invoked, mode 0 calls removeWaypoint and any other
 * mode calls removeTeleportPoint, both with the stored value, and invoke returns whatever that
 * call returns.
 */
package com.lorratia.fakegps;

import kotlin.jvm.functions.Function0;

public final class RemovePointAction implements Function0 {
    public final int mode;
    public final int value;
    public final MainActivity activity;

    public RemovePointAction(MainActivity mainActivity, int value, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return MainActivity.removeWaypoint(this.activity, this.value);
            default:
                return MainActivity.removeTeleportPoint(this.activity, this.value);
        }
    }
}

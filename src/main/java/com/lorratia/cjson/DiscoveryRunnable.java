/*
 * Posted by PickPack's discovery callbacks onto the main looper. Kind 0 reports that discovery
 * started to the owner's listener, and any other kind reports that it finished.
 */
package com.lorratia.cjson;

public final class DiscoveryRunnable
        implements Runnable {
    public final int kind;
    public final PickPack owner;
    public DiscoveryRunnable(PickPack owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                PickPack.runDiscoveryStarted(this.owner);
                break;
            default:
                PickPack.runDiscoveryFinished(this.owner);
        }
    }
}

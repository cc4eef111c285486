/*
 * Binds a MainActivity, a GpxRoute and a kind, so that one route action can be handed around as a
 * Kotlin Function0.
 */
package com.lorratia.fakegps;

import kotlin.jvm.functions.Function0;

/**
 * Defers a GPX action on one route until invoke() is called and returns that handler's result.
 */
public final class RouteAction implements Function0 {
    public final int kind;
    public final MainActivity activity;
    public final GpxRoute route;

    public RouteAction(MainActivity mainActivity, GpxRoute route, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.route = route;
    }

    /**
     * Each invoke calls the handler again; nothing is cached between calls.
     */
    @Override // Function0
    public final Object invoke() {
        int i = this.kind;
        GpxRoute gpxRoute = this.route;
        MainActivity mainActivity = this.activity;
        // Kinds 0, 1 and 2 choose use, load and show; every other value, not just 3, plays the
        // route.
        switch (i) {
            case 0:
                return MainActivity.useGpxRoute(mainActivity, gpxRoute);
            case 1:
                return MainActivity.loadGpxRoute(mainActivity, gpxRoute);
            case 2:
                return MainActivity.showGpxRoute(mainActivity, gpxRoute);
            default:
                return MainActivity.playGpxRoute(mainActivity, gpxRoute);
        }
    }
}

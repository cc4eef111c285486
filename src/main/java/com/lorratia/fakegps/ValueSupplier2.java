package com.lorratia.fakegps;

import i3.a_2;

/**
 * Defers a GPX action on one route until a() is called and returns that handler's result.
 */
public final class ValueSupplier2 implements a_2 {
    public final int kind;
    public final MainActivity activity;
    public final GpxRoute params;

    public ValueSupplier2(MainActivity mainActivity, GpxRoute gpxRoute, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.params = gpxRoute;
    }

    @Override // i3.a_2
    public final Object a() {
        int i = this.kind;
        GpxRoute gpxRoute = this.params;
        MainActivity mainActivity = this.activity;
        // Kinds 0 to 2 use, load and show the route. Every other kind plays it.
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

/*
 * Immutable value for one route: an id, a name, an import time in milliseconds, a pinned flag and
 * a list of points. copy$default builds a changed copy in which only name and isPinned can differ.
 * equals, hashCode and toString compare, hash and print all five fields.
 */
package com.lorratia.fakegps;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class GpxRoute {
    public final String routeId;
    public final String name;
    public final long importedAtMillis;
    public final boolean isPinned;
    public final List points;

    /**
     * Only name and points are checked through Intrinsics.checkNotNullParameter. hashCode
     * dereferences routeId, so a route that is hashed must have a non-null routeId.
     */
    public GpxRoute(String routeId, String name, long importedAtMillis, boolean isPinned, List points) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(points, "points");
        this.routeId = routeId;
        this.name = name;
        this.importedAtMillis = importedAtMillis;
        this.isPinned = isPinned;
        this.points = points;
    }

    // Bit 2 of the mask keeps the current name, bit 8 keeps the current pinned state
    public static GpxRoute copy$default(GpxRoute gpxRoute, String name, boolean isPinned, int mask) {
        String routeId = gpxRoute.routeId;
        // Example: mask 2 with isPinned true keeps the old name and sets the pin; mask 8 with a
        // new name renames the route and keeps the pin; mask 10 keeps both values.
        if ((mask & 2) != 0) {
            name = gpxRoute.name;
        }
        long importedAtMillis = gpxRoute.importedAtMillis;
        if ((mask & 8) != 0) {
            isPinned = gpxRoute.isPinned;
        }
        // The copy is given the same points list reference, so the two routes share one list.
        List points = gpxRoute.points;
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(points, "points");
        return new GpxRoute(routeId, name, importedAtMillis, isPinned, points);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GpxRoute)) {
            return false;
        }
        GpxRoute gpxRoute = (GpxRoute) obj;
        // Fields are compared in declaration order and evaluation stops at the first mismatch.
        // Intrinsics.areEqual is null-safe, so a null routeId on both sides counts as equal.
        return Intrinsics.areEqual(this.routeId, gpxRoute.routeId) && Intrinsics.areEqual(this.name, gpxRoute.name) && this.importedAtMillis == gpxRoute.importedAtMillis && this.isPinned == gpxRoute.isPinned && Intrinsics.areEqual(this.points, gpxRoute.points);
    }

    @Override
    public final int hashCode() {
        // Read from the innermost bracket out: h = (((routeId*31 + name)*31 + time)*31 +
        // pinned)*31 + points. Int overflow wraps silently, and routeId is the only field here
        // that the constructor does not null-check.
        return this.points.hashCode() + ((Boolean.hashCode(this.isPinned) + ((Long.hashCode(this.importedAtMillis) + ((this.name.hashCode() + (this.routeId.hashCode() * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        String routeId = this.routeId;
        String name = this.name;
        long importedAtMillis = this.importedAtMillis;
        boolean isPinned = this.isPinned;
        List points = this.points;
        // The id is printed under the label id=, and the whole points list is printed through its
        // own toString.
        StringBuilder sb = new StringBuilder("GpxRoute(id=");
        sb.append(routeId);
        sb.append(", name=");
        sb.append(name);
        sb.append(", importedAtMillis=");
        sb.append(importedAtMillis);
        sb.append(", isPinned=");
        sb.append(isPinned);
        sb.append(", points=");
        sb.append(points);
        sb.append(")");
        return sb.toString();
    }
}

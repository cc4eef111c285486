/*
 * Predicate used as a Kotlin function. Kind 0 tests whether a FavoriteLocation has the same
 * coordinates as target. Any other kind delegates to MainActivity.matchesRoute, with target cast
 * to a String.
 */
package com.lorratia.fakegps;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FavoriteMatcher implements Function1 {

    public final int kind;
    public final Object target;

    public FavoriteMatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object item) {
        switch (kind) {
            case 0: {
                FavoriteLocation favorite = (FavoriteLocation) this.target;
                FavoriteLocation location = (FavoriteLocation) item;
                Intrinsics.checkNotNullParameter(location, "it");
                // Exact == on doubles, so only identical coordinates match and a NaN coordinate
                // never matches.
                return Boolean.valueOf(location.getLat() == favorite.getLat() && location.getLng() == favorite.getLng());
            }
            default:
                return MainActivity.matchesRoute((String) this.target, (GpxRoute) item);
        }
    }
}

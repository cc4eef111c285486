package com.lorratia.fakegps;

/**
 * Kind 0 expects a FavoriteLocation target. Every other kind expects a String target and a
 * GpxRoute argument.
 */
public final class FavoriteMatcher implements i3.l_2 {

    public final int kind;
    public final Object target;

    public FavoriteMatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object c(Object obj) {
        switch (kind) {
            case 0: {
                FavoriteLocation favorite = (FavoriteLocation) this.target;
                FavoriteLocation location = (FavoriteLocation) obj;
                j3.f_2.e(location, "it");
                // Uses double ==, so a NaN coordinate never matches and 0.0 matches -0.0, unlike
                // Coordinate.equals.
                return Boolean.valueOf(location.getLat() == favorite.getLat() && location.getLng() == favorite.getLng());
            }
            default:
                return MainActivity.matchesRoute((String) this.target, (GpxRoute) obj);
        }
    }
}

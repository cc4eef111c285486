/*
 * An immutable record of one favourite. An edit or pin change builds a new instance that keeps the
 * old timestamp, and MainActivity.replaceFavorite swaps it in.
 */
package com.lorratia.fakegps;

/**
 * A saved favourite, stored as JSON by Gson, so the field names are the JSON keys.
 */
public final class FavoriteLocation {
    private final String name;
    private final double lat;
    private final double lng;
    /**
     * Creation time in milliseconds from System.currentTimeMillis, kept across edits and pin
     * changes.
     */
    private final long timestamp;
    private final boolean isPinned;

    public FavoriteLocation(String name, double lat, double lng, long timestamp, boolean isPinned) {
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.timestamp = timestamp;
        this.isPinned = isPinned;
    }

    public final String getName() {
        return this.name;
    }

    public final double getLat() {
        return this.lat;
    }

    public final double getLng() {
        return this.lng;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final boolean isPinned() {
        return this.isPinned;
    }
}

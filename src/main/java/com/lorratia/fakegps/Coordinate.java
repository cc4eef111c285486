/*
 * Immutable latitude and longitude pair with value equality and a readable toString.
 */
package com.lorratia.fakegps;

public final class Coordinate {
    public final double latitude;
    public final double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Coordinate)) {
            return false;
        }
        Coordinate coordinate = (Coordinate) obj;
        // Double.compare, unlike ==, treats NaN as equal to itself and 0.0 as different from -0.0.
        // This keeps equals consistent with the Double.hashCode values combined below.
        if (Double.compare(this.latitude, coordinate.latitude) != 0) {
            return false;
        }
        return Double.compare(this.longitude, coordinate.longitude) == 0;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31 multiplier over the same two fields that equals checks.
        return Double.hashCode(this.longitude) + (Double.hashCode(this.latitude) * 31);
    }

    @Override
    public final String toString() {
        return "Coordinate(latitude=" + this.latitude + ", longitude=" + this.longitude + ")";
    }
}

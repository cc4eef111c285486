package util;

import com.lorratia.fakegps.Coordinate;

public final class GeoMath {
    /**
     * The point metres away from (lat, lng) along bearingDegrees on a sphere of radius 6371000 m.
     * The longitude is normalised to [-180, 180).
     */
    public static Coordinate destinationPoint(double lat, double lng, double bearingDegrees, double metres) {
        double distance = metres / 6371000.0;
        double bearing = Math.toRadians(bearingDegrees);
        double lat1 = Math.toRadians(lat);
        double lng1 = Math.toRadians(lng);
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(distance) + Math.cos(lat1) * Math.sin(distance) * Math.cos(bearing));
        double lng2 = lng1 + Math.atan2(Math.sin(bearing) * Math.sin(distance) * Math.cos(lat1), Math.cos(distance) - Math.sin(lat1) * Math.sin(lat2));
        return new Coordinate(Math.toDegrees(lat2), (Math.toDegrees(lng2) + 540.0) % 360.0 - 180.0);
    }
}

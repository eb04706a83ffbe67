/*
 * Stand-in for the map services the app's location library calls (part of the web service
 * stand-in): the coordinate correction (api.map.baidu.com/ag/coord/convert, read by
 * com.lib.GPS.CoordinateCorrectTask) and the reverse geocoder (loc.desktop.maps.svc.ovi.com
 * /geocoder/rgc/1.0, read by com.lib.GPS.OviReverseGeocoder). Also the distance on the earth that
 * the community search uses.
 */
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class MapService {
    private static final double PI = Math.PI;
    /** Krasovsky 1940 ellipsoid, on which GCJ-02 is defined. */
    private static final double A = 6378245.0, EE = 0.00669342162296594323;

    private final Store store;

    MapService(Store store) {
        this.store = store;
    }

    /** Metres between two points (haversine on a sphere of the earth's mean radius). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /* ------------------------------------------------------ coordinate conversion */

    private static boolean outOfChina(double lon, double lat) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double latOffset(double x, double y) {
        double r = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        r += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return r;
    }

    private static double lonOffset(double x, double y) {
        double r = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        r += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return r;
    }

    /** WGS-84 to GCJ-02: {lon, lat}. */
    static double[] wgsToGcj(double lon, double lat) {
        if (outOfChina(lon, lat))
            return new double[] {lon, lat};
        double dLat = latOffset(lon - 105.0, lat - 35.0), dLon = lonOffset(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI, magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[] {lon + dLon, lat + dLat};
    }

    /** GCJ-02 to BD-09: {lon, lat}. */
    static double[] gcjToBd(double lon, double lat) {
        double xPi = PI * 3000.0 / 180.0;
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * xPi);
        return new double[] {z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }

    /**
     * ag/coord/convert?from=0|2&to=4&x=lon&y=lat&callback=name: the point converted from WGS-84
     * (from=0) or GCJ-02 (from=2) to BD-09, as name({"error":0,"x":"base64","y":"base64"}).
     */
    void convert(Request r) throws IOException {
        String callback = r.param("callback");
        String from = r.param("from"), to = r.param("to");
        String json;
        try {
            double lon = Double.parseDouble(r.param("x")), lat = Double.parseDouble(r.param("y"));
            if (!"4".equals(to) || !("0".equals(from) || "2".equals(from)))
                throw new IllegalArgumentException("from " + from + " to " + to);
            double[] p = "0".equals(from) ? wgsToGcj(lon, lat) : new double[] {lon, lat};
            p = gcjToBd(p[0], p[1]);
            json = "{\"error\":0,\"x\":\"" + b64(Double.toString(p[0])) + "\",\"y\":\"" + b64(Double.toString(p[1])) + "\"}";
        } catch (RuntimeException e) {
            json = "{\"error\":1}";
        }
        r.text(callback == null ? json : callback + "(" + json + ")");
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /* ------------------------------------------------------ reverse geocoder */

    /**
     * geocoder/rgc/1.0?long=lon&lat=lat: the address of the point from the seed data: the
     * nearest city within 80 km, its nearest district, and the street of the nearest community
     * within 500 m. No city near gives a reply with no address.
     */
    void reverseGeocode(Request r) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><places>");
        try {
            double lon = Double.parseDouble(r.param("long")), lat = Double.parseDouble(r.param("lat"));
            synchronized (store) {
                Store.City city = null;
                // Addresses come only from the seed cities, districts and communities in the
                // store, so a point more than 80 km from every seed city gets an empty places
                // list. The public reverse geocoder answers from its own map data for points
                // anywhere it covers.
                for (Store.City c : store.cities.values())
                    if (distance(lat, lon, c.lat, c.lon) < 80000
                            && (city == null || distance(lat, lon, c.lat, c.lon) < distance(lat, lon, city.lat, city.lon)))
                        city = c;
                if (city != null) {
                    Store.Area area = null;
                    for (Store.Area a : city.areas)
                        if (area == null || distance(lat, lon, a.lat, a.lon) < distance(lat, lon, area.lat, area.lon))
                            area = a;
                    Store.Community near = null;
                    for (Store.Community c : store.communities.values())
                        if (distance(lat, lon, c.lat, c.lon) < 500
                                && (near == null || distance(lat, lon, c.lat, c.lon) < distance(lat, lon, near.lat, near.lon)))
                            near = c;
                    sb.append("<place><address><country>中国</country>");
                    sb.append("<province>").append(Request.esc(city.province)).append("</province>");
                    sb.append("<city>").append(Request.esc(city.name)).append("市</city>");
                    if (area != null)
                        sb.append("<district>").append(Request.esc(area.name)).append("</district>");
                    if (near != null && near.street != null)
                        sb.append("<thoroughfare><name>").append(Request.esc(near.street)).append("</name></thoroughfare>");
                    sb.append("</address></place>");
                }
            }
        } catch (RuntimeException e) {
            // no point, no address
        }
        r.xml(sb.append("</places>").toString());
    }
}

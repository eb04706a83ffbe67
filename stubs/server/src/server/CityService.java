/*
 * Stand-in for the app's web service: cities.
 *
 * The list of cities with their districts (citylist.html, read by com.lib.Data.DownloadCityTask)
 * and the districts of one city, named by the host's sub-domain (fytcity.html, read by
 * com.lib.Data.DownloadDistrictTask).
 */
package server;

import java.io.File;
import java.io.IOException;

final class CityService {
    private final Store store;

    CityService(Store store) {
        this.store = store;
    }

    /** When the city data last changed: the newer of its two seed files. */
    private long time() {
        return Math.max(new File(store.seedDir, "cities.txt").lastModified(), new File(store.seedDir, "areas.txt").lastModified());
    }

    /** citylist.html: root(time)/province(name)/city(jm, name)/area(jm, name). */
    void cityList(Request r) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<root time=\"").append(time()).append("\">");
        synchronized (store) {
            String province = null;
            for (Store.City c : store.cities.values()) {
                if (!c.province.equals(province)) {
                    if (province != null)
                        sb.append("</province>");
                    province = c.province;
                    sb.append("<province name=\"").append(Request.esc(province)).append("\">");
                }
                sb.append("<city jm=\"").append(Request.esc(c.code)).append("\" name=\"").append(Request.esc(c.name)).append("\">");
                for (Store.Area a : c.areas)
                    sb.append("<area jm=\"").append(Request.esc(a.code)).append("\" name=\"").append(Request.esc(a.name)).append("\"/>");
                sb.append("</city>");
            }
            if (province != null)
                sb.append("</province>");
        }
        r.xml(sb.append("</root>").toString());
    }

    /** fytcity.html on the city's sub-domain: areas/area(jm) with the district's name as text. */
    void districts(Request r) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><areas>");
        synchronized (store) {
            Store.City c = store.cities.get(r.subdomain);
            if (c == null) {
                sb = null;
            } else {
                for (Store.Area a : c.areas)
                    sb.append("<area jm=\"").append(Request.esc(a.code)).append("\">").append(Request.esc(a.name)).append("</area>");
            }
        }
        if (sb == null)
            r.notFound();
        else
            r.xml(sb.append("</areas>").toString());
    }
}

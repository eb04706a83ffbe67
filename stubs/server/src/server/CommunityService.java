/*
 * Stand-in for the app's web service: communities.
 *
 * The community search (dealhalist_sec), the picture counts of one community
 * (haimagestatus_sec, a POST) and adding a community (insertha_sec).
 */
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class CommunityService {
    /** The type codes (haclcode) a community can have. */
    static final List<String> TYPES = Arrays.asList("pa", "sa", "hp", "ed", "ht", "rg", "gz", "cz", "se", "dm", "o");

    private final Store store;

    CommunityService(Store store) {
        this.store = store;
    }

    /** The city a request names: re_city when op_flag=1 sends it, else the host's sub-domain. */
    private Store.City cityOf(Request r) {
        if ("1".equals(r.param("op_flag")) && r.param("re_city") != null)
            return store.city(r.param("re_city"));
        return store.city(r.subdomain);
    }

    /** Pictures of the community that were not refused. */
    private List<Store.Picture> shown(Store.Community c) {
        List<Store.Picture> list = new ArrayList<>();
        for (Store.Picture p : store.picturesOf(c.id, null))
            if (p.flag != Store.REFUSED)
                list.add(p);
        return list;
    }

    /**
     * dealhalist_sec: the communities of the city (refused ones left out) within the distance of
     * location=lon|lat|metres, of type haclcode, with (hapic=1) or without (hapic=2) pictures,
     * whose name or address holds keyword; nearest first (ob=d1), percount a page from page 1.
     */
    void search(Request r) throws IOException {
        Store.City city = cityOf(r);
        String type = r.param("haclcode");
        String keyword = r.param("keyword");
        int hapic = r.intParam("hapic", 0);
        int perCount = Math.max(1, Math.min(100, r.intParam("percount", 20)));
        int page = Math.max(1, r.intParam("page", 1));
        double[] at = null;
        try {
            String[] loc = r.param("location").split("\\|");
            at = new double[] {Double.parseDouble(loc[0]), Double.parseDouble(loc[1]), Double.parseDouble(loc[2])};
        } catch (RuntimeException e) {
            // no location: no distance limit, no distances
        }
        final double[] point = at;

        StringBuilder items = new StringBuilder();
        int total;
        int skip = (page - 1) * perCount;
        synchronized (store) {
            List<Store.Community> found = new ArrayList<>();
            for (Store.Community c : store.communities.values()) {
                if (city == null || !c.city.equals(city.code) || c.flag == Store.REFUSED)
                    continue;
                if (type != null && !type.equals(c.type))
                    continue;
                if (point != null && MapService.distance(point[1], point[0], c.lat, c.lon) > point[2])
                    continue;
                int count = shown(c).size();
                if ((hapic == 1 && count == 0) || (hapic == 2 && count != 0))
                    continue;
                if (keyword != null && !(contains(c.name, keyword) || contains(c.address, keyword) || contains(c.street, keyword)))
                    continue;
                found.add(c);
            }
            if (point != null && "d1".equals(r.param("ob")))
                found.sort(Comparator.comparingDouble(c -> MapService.distance(point[1], point[0], c.lat, c.lon)));
            total = found.size();
            for (Store.Community c : found.subList(Math.min(skip, total), Math.min(skip + perCount, total))) {
                List<Store.Picture> pics = shown(c);
                Store.Area area = Store.area(city, c.area, null);
                items.append("<ha><id>").append(Request.esc(c.id)).append("</id>");
                items.append("<name>").append(Request.esc(c.name)).append("</name>");
                if (area != null)
                    items.append("<district jm=\"").append(area.code).append("\">").append(Request.esc(area.name)).append("</district>");
                items.append("<street>").append(Request.esc(c.street)).append("</street>");
                items.append("<address>").append(Request.esc(c.address)).append("</address>");
                items.append("<hatype>").append(c.flag == Store.PASSED ? "1" : "2").append("</hatype>");
                items.append("<imageprice>").append(c.price).append("</imageprice>");
                items.append("<imagecount>").append(pics.size()).append("</imagecount>");
                if (!pics.isEmpty())
                    items.append("<imageurl>http://").append(r.host).append("/pic/s/").append(pics.get(pics.size() - 1).id).append(".jpg</imageurl>");
                items.append("<location>").append(c.lon).append(',').append(c.lat).append("</location>");
                if (point != null)
                    items.append("<distance>").append(String.format(Locale.ROOT, "%.1f", MapService.distance(point[1], point[0], c.lat, c.lon))).append("</distance>");
                items.append("</ha>");
            }
        }
        r.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><resultlist type=\"ha\" total=\"" + total + "\" skip=\"" + skip + "\">"
                + items + "</resultlist>");
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    /**
     * haimagestatus_sec, form field hacode = "2|cityCode|id" or "1|cityName|id": how many
     * pictures of the community the service holds, confirmed, waiting and refused.
     */
    void imageStatus(Request r) throws IOException {
        String[] code = (r.param("hacode") == null ? "" : r.param("hacode")).split("\\|", -1);
        int uploaded = 0, confirmed = 0, unconfirmed = 0, refused = 0;
        synchronized (store) {
            Store.City city = code.length == 3 ? store.city(code[1]) : null;
            Store.Community c = code.length == 3 ? store.communities.get(code[2]) : null;
            if (c != null && city != null && c.city.equals(city.code)) {
                for (Store.Picture p : store.picturesOf(c.id, null)) {
                    ++uploaded;
                    if (p.flag == Store.PASSED)
                        ++confirmed;
                    else if (p.flag == Store.REFUSED)
                        ++refused;
                    else
                        ++unconfirmed;
                }
            }
        }
        r.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><resultlist><result hacode=\"" + Request.esc(r.param("hacode"))
                + "\" uploaded=\"" + uploaded + "\" confirmed=\"" + confirmed + "\" unconfirmed=\"" + unconfirmed
                + "\" refused=\"" + refused + "\"/></resultlist>");
    }

    /**
     * insertha_sec: uid, pwd, haname, gps=(lon,lat), street (the address typed), haclcode,
     * dist_code or re_district, re_street, remark; the city by host or, with op_flag=1, re_city.
     * Creates the community, waiting for its check: 0=new id.
     */
    void insert(Request r) throws IOException {
        String name = r.param("haname");
        String type = r.param("haclcode");
        String reply;
        synchronized (store) {
            Store.Account a = r.account(store);
            Store.City city = cityOf(r);
            double lon = Double.NaN, lat = Double.NaN;
            try {
                String[] gps = r.param("gps").replace("(", "").replace(")", "").split(",");
                lon = Double.parseDouble(gps[0].trim());
                lat = Double.parseDouble(gps[1].trim());
            } catch (RuntimeException e) {
                // checked below
            }
            boolean located = !Double.isNaN(lon) && !Double.isNaN(lat) && Math.abs(lat) <= 90 && Math.abs(lon) <= 180
                    && !(lat == 0 && lon == 0);
            Store.Community twin = null;
            for (Store.Community c : store.communities.values())
                if (city != null && c.city.equals(city.code) && c.name.equals(name) && c.flag != Store.REFUSED)
                    twin = c;
            if (a == null)
                reply = "2=用户名或密码错误";
            else if (name == null)
                reply = "1=小区名称不能为空";
            else if (!located)
                reply = "1=没有小区的位置信息";
            else if (city == null)
                reply = "7=无法识别小区所在城市";
            else if (twin != null)
                reply = "8=该小区已存在（编号" + twin.id + "）";
            else {
                Store.Community c = new Store.Community();
                c.id = store.newId();
                c.city = city.code;
                Store.Area area = Store.area(city, r.param("dist_code"), r.param("re_district"));
                if (area == null)
                    for (Store.Area each : city.areas)
                        if (area == null || MapService.distance(lat, lon, each.lat, each.lon) < MapService.distance(lat, lon, area.lat, area.lon))
                            area = each;
                c.area = area == null ? null : area.code;
                c.type = type != null && TYPES.contains(type) ? type : "pa";
                c.name = name;
                c.address = r.param("street");
                c.street = r.param("re_street");
                c.remark = r.param("remark");
                c.lat = lat;
                c.lon = lon;
                c.price = 0;
                c.flag = Store.WAITING;
                c.user = a.user;
                c.offerTime = Store.now();
                store.communities.put(c.id, c);
                reply = "0=" + c.id;
            }
        }
        r.text(reply);
    }
}

/*
 * Stand-in for the app's web service: an account's records.
 *
 * The charge records paid to the account (cohistory_sec), the history of what the account
 * sent, pictures or communities, by check result (mylist_sec), and the account's status
 * (userstatus_sec): its counts and amounts.
 */
package server;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class RecordService {
    private final Store store;

    RecordService(Store store) {
        this.store = store;
    }

    /**
     * cohistory_sec: uid, pwd: the account's charge records, newest first, as
     * resultlist/items/item/(uid, phone, amount, time) with no text between the elements (the app
     * walks every sibling as an element); success="-1" for an unknown user or a wrong password.
     */
    void chargeHistory(Request r) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        synchronized (store) {
            Store.Account a = r.account(store);
            if (a == null) {
                sb.append("<resultlist success=\"-1\"></resultlist>");
            } else {
                List<Store.Charge> list = new ArrayList<>();
                for (Store.Charge c : store.charges)
                    if (c.user.equals(a.user))
                        list.add(c);
                list.sort(Comparator.comparing((Store.Charge c) -> c.time).reversed());
                sb.append("<resultlist success=\"1\" count=\"").append(list.size()).append("\"><items>");
                for (Store.Charge c : list)
                    sb.append("<item><uid>").append(Request.esc(c.user)).append("</uid><phone>").append(Request.esc(c.phone))
                            .append("</phone><amount>").append(Request.esc(c.amount)).append("</amount><time>")
                            .append(Request.esc(c.time)).append("</time></item>");
                sb.append("</items></resultlist>");
            }
        }
        r.xml(sb.toString());
    }

    /**
     * userstatus_sec: uid, pwd: "0=" then one item a line (StatusTask in the app reads them):
     * count0, count2, count3: the account's pictures waiting, passed, refused; count6, count8,
     * count9: the communities it sent, waiting, passed, refused; count7, count1: the pictures it
     * sent this and last month (offer_time, by the service's clock). Amounts: each passed picture
     * earns its community's per-picture price; avgPrice is the balance, what the pictures earned
     * less the charge records paid to the account, totalPrice the sum of those records, minPrice
     * and maxPrice 0 (the app shows minPrice+avgPrice and maxPrice+totalPrice). A wrong account
     * answers "2=text".
     */
    void status(Request r) throws IOException {
        StringBuilder sb = new StringBuilder("0=\n");
        synchronized (store) {
            Store.Account a = r.account(store);
            if (a == null) {
                r.text("2=用户名或密码错误");
                return;
            }
            Calendar month = Calendar.getInstance();
            SimpleDateFormat ym = new SimpleDateFormat("yyyy-MM");
            String thisMonth = ym.format(month.getTime());
            month.add(Calendar.MONTH, -1);
            String lastMonth = ym.format(month.getTime());
            int[] counts = new int[10];
            double earned = 0, paid = 0;
            for (Store.Picture p : store.picturesOf(null, a.user)) {
                counts[p.flag == Store.PASSED ? 2 : p.flag == Store.REFUSED ? 3 : 0]++;
                if (p.offerTime.startsWith(thisMonth))
                    counts[7]++;
                else if (p.offerTime.startsWith(lastMonth))
                    counts[1]++;
                Store.Community c = store.communities.get(p.community);
                if (p.flag == Store.PASSED && c != null)
                    earned += c.price;
            }
            for (Store.Community c : store.communities.values())
                if (a.user.equals(c.user))
                    counts[c.flag == Store.PASSED ? 8 : c.flag == Store.REFUSED ? 9 : 6]++;
            for (Store.Charge c : store.charges)
                if (c.user.equals(a.user))
                    paid += Double.parseDouble(c.amount);
            sb.append(String.format(Locale.ROOT, "minPrice=0.00\nmaxPrice=0.00\navgPrice=%.2f\ntotalPrice=%.2f\n", earned - paid, paid));
            for (int type : new int[] {0, 1, 2, 3, 6, 7, 8, 9})
                sb.append("count").append(type).append('=').append(counts[type]).append('\n');
        }
        r.text(sb.toString());
    }

    /** con_flag: three places for passed, refused, waiting ("100", "010", "001"); none = all. */
    private static boolean wanted(String conFlag, int flag) {
        if (conFlag == null || conFlag.length() != 3)
            return true;
        int place = flag == Store.PASSED ? 0 : flag == Store.REFUSED ? 1 : 2;
        return conFlag.charAt(place) == '1';
    }

    private static String attr(String name, String value) {
        return " " + name + "=\"" + Request.esc(value) + "\"";
    }

    /** The attributes of a result that pictures and communities share; c may be unknown (null). */
    private String common(String haCode, Store.Community c, String offerTime, String checkTime, int flag, String reason) {
        Store.City city = c == null ? null : store.cities.get(c.city);
        return attr("city_code", c == null ? "" : c.city) + attr("city_name", city == null ? "" : city.name) + attr("ha_code", haCode)
                + attr("ha_name", c == null ? "" : c.name) + attr("offer_time", offerTime) + attr("check_time", checkTime)
                + attr("flag", Integer.toString(flag)) + attr("check_reason", reason);
    }

    /**
     * mylist_sec: uid, pwd, type=ha|image, con_flag, percount, page (from 1), ob=tm2 (newest
     * first). type=ha: the communities the account sent, one result each. type=image: the
     * account's pictures in groups by community, percount groups a page, so a group is never
     * split over two pages; count is the number of groups (the app compares it with the groups
     * it holds), imagecount the number of pictures. A wrong account answers "2=text", no list.
     */
    void uploads(Request r) throws IOException {
        String type = r.param("type"), conFlag = r.param("con_flag");
        int perCount = Math.max(1, r.intParam("percount", 20));
        int page = Math.max(1, r.intParam("page", 1));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        String refusal = null;
        synchronized (store) {
            Store.Account a = r.account(store);
            if (a == null)
                refusal = "2=用户名或密码错误";
            else if ("ha".equals(type)) {
                List<Store.Community> list = new ArrayList<>();
                for (Store.Community c : store.communities.values())
                    if (a.user.equals(c.user) && wanted(conFlag, c.flag))
                        list.add(c);
                list.sort(Comparator.comparing((Store.Community c) -> c.offerTime).reversed());
                sb.append("<resultlist").append(attr("type", "ha")).append(attr("page", Integer.toString(page)))
                        .append(attr("count", Integer.toString(list.size()))).append(attr("hacount", Integer.toString(list.size()))).append(">");
                for (Store.Community c : list.subList(Math.min((page - 1) * perCount, list.size()), Math.min(page * perCount, list.size())))
                    sb.append("<result").append(attr("street", c.address != null ? c.address : c.street))
                            .append(common(c.id, c, c.offerTime, c.checkTime, c.flag, c.reason)).append("/>");
            } else if ("image".equals(type)) {
                List<Store.Picture> pics = new ArrayList<>();
                for (Store.Picture p : store.picturesOf(null, a.user))
                    if (wanted(conFlag, p.flag))
                        pics.add(p);
                pics.sort(Comparator.comparing((Store.Picture p) -> p.offerTime).reversed());
                Map<String, List<Store.Picture>> groups = new LinkedHashMap<>();
                for (Store.Picture p : pics)
                    groups.computeIfAbsent(p.community, k -> new ArrayList<>()).add(p);
                List<String> ids = new ArrayList<>(groups.keySet());
                sb.append("<resultlist").append(attr("type", "image")).append(attr("page", Integer.toString(page)))
                        .append(attr("count", Integer.toString(ids.size()))).append(attr("imagecount", Integer.toString(pics.size())))
                        .append(attr("hacount", Integer.toString(ids.size()))).append(">");
                for (String id : ids.subList(Math.min((page - 1) * perCount, ids.size()), Math.min(page * perCount, ids.size()))) {
                    Store.Community c = store.communities.get(id);
                    sb.append("<ha").append(attr("ha_code", id)).append(">");
                    for (Store.Picture p : groups.get(id))
                        sb.append("<result").append(attr("imageurl", "http://" + r.host + "/pic/" + p.id + ".jpg"))
                                .append(common(id, c, p.offerTime, p.checkTime, p.flag, p.reason)).append("/>");
                    sb.append("</ha>");
                }
            } else {
                refusal = "1=type须为ha或image";
            }
            sb.append("</resultlist>");
        }
        if (refusal != null)
            r.text(refusal);
        else
            r.xml(sb.toString());
    }
}

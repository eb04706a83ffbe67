/*
 * Stand-in for the app's web service: the service's state.
 *
 * Holds what the service knows while it runs (cities and districts, accounts, check codes,
 * communities, pictures, charge records, feedback, announcements), loaded at start from the
 * seed files in stubs/server/data, and the folder where it keeps the files it holds (pictures).
 * Every method that reads or changes the state is synchronized on the store.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class Store {

    /** Check results, as the app's UploadInfoDataList names them. */
    public static final int PASSED = 2;
    public static final int REFUSED = 3;
    public static final int WAITING = 4;

    public static final class City {
        public String province, code, name;
        public double lat, lon;
        public final List<Area> areas = new ArrayList<>();
    }

    public static final class Area {
        public String city, code, name;
        public double lat, lon;
    }

    public static final class Account {
        public String user, pwdMd5, realName, email, phone, boundPhone;
    }

    public static final class Community {
        public String id, city, area, type, name, street, address, remark;
        public double lat, lon, price;
        public int flag;
        public String user, offerTime, checkTime, reason;
    }

    public static final class Picture {
        public String id, community, user, offerTime, checkTime, reason;
        public int flag;
        public File file;
        /** The text fields the app sent with it (upload_sec), by name. */
        public final Map<String, String> fields = new LinkedHashMap<>();
    }

    public static final class Charge {
        public String user, amount, time, phone;
    }

    public static final class Feedback {
        public String id, kind, user, community, text, client, version, time;
    }

    public static final class Notice {
        public String id, time, url, title, text;
    }

    public final File seedDir;
    public final File dataDir;
    public final File pictureDir;

    public final Map<String, City> cities = new LinkedHashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, String> pins = new LinkedHashMap<>();
    public final Map<String, Community> communities = new LinkedHashMap<>();
    public final Map<String, Picture> pictures = new LinkedHashMap<>();
    public final List<Charge> charges = new ArrayList<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final Properties update = new Properties();

    private long lastId = 0;

    Store(File seedDir, File dataDir) throws IOException {
        this.seedDir = seedDir;
        this.dataDir = dataDir;
        this.pictureDir = new File(dataDir, "pictures");
        if (!pictureDir.isDirectory() && !pictureDir.mkdirs())
            throw new IOException("can not create " + pictureDir);
        load();
    }

    /* ---------------------------------------------------------------- seed */

    private void load() throws IOException {
        for (String[] f : rows("cities.txt", 5)) {
            City c = new City();
            c.province = f[0];
            c.code = f[1];
            c.name = f[2];
            c.lat = Double.parseDouble(f[3]);
            c.lon = Double.parseDouble(f[4]);
            cities.put(c.code, c);
        }
        for (String[] f : rows("areas.txt", 5)) {
            Area a = new Area();
            a.city = f[0];
            a.code = f[1];
            a.name = f[2];
            a.lat = Double.parseDouble(f[3]);
            a.lon = Double.parseDouble(f[4]);
            cities.get(a.city).areas.add(a);
        }
        for (String[] f : rows("accounts.txt", 6)) {
            Account a = new Account();
            a.user = f[0];
            a.pwdMd5 = md5(f[1]);
            a.realName = f[2];
            a.email = f[3];
            a.phone = f[4];
            a.boundPhone = dash(f[5]);
            accounts.put(a.user, a);
        }
        for (String[] f : rows("communities.txt", 15)) {
            Community c = new Community();
            c.id = f[0];
            c.city = f[1];
            c.area = f[2];
            c.type = f[3];
            c.name = f[4];
            c.street = f[5];
            c.address = f[6];
            c.lat = Double.parseDouble(f[7]);
            c.lon = Double.parseDouble(f[8]);
            c.price = Double.parseDouble(f[9]);
            c.flag = Integer.parseInt(f[10]);
            c.user = dash(f[11]);
            c.offerTime = f[12];
            c.checkTime = dash(f[13]);
            c.reason = dash(f[14]);
            communities.put(c.id, c);
            seen(c.id);
        }
        for (String[] f : rows("pictures.txt", 7)) {
            Picture p = new Picture();
            p.id = f[0];
            p.community = f[1];
            p.user = dash(f[2]);
            p.flag = Integer.parseInt(f[3]);
            p.offerTime = f[4];
            p.checkTime = dash(f[5]);
            p.reason = dash(f[6]);
            p.file = new File(pictureDir, p.id + ".jpg");
            if (!p.file.isFile())
                Images.writeJpeg(Images.scene(p.id), p.file);
            pictures.put(p.id, p);
            seen(p.id);
        }
        for (String[] f : rows("charges.txt", 4)) {
            Charge c = new Charge();
            c.user = f[0];
            c.amount = f[1];
            c.time = f[2];
            c.phone = f[3];
            charges.add(c);
        }
        for (String[] f : rows("notices.txt", 5)) {
            Notice n = new Notice();
            n.id = f[0];
            n.time = f[1];
            n.url = f[2];
            n.title = f[3];
            n.text = f[4];
            notices.add(n);
            seen(n.id);
        }
        update.load(Files.newBufferedReader(new File(seedDir, "update.txt").toPath(), StandardCharsets.UTF_8));
    }

    /** The tab-separated rows of a seed file, without blank and '#' lines. */
    private List<String[]> rows(String name, int columns) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(seedDir, name).toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            String[] f = line.split("\t");
            if (f.length != columns)
                throw new IOException(name + ": " + columns + " columns expected: " + line);
            rows.add(f);
        }
        return rows;
    }

    private static String dash(String s) {
        return "-".equals(s) ? null : s;
    }

    private void seen(String id) {
        try {
            lastId = Math.max(lastId, Long.parseLong(id));
        } catch (NumberFormatException e) {
            // ids that are not numbers take no part in numbering
        }
    }

    /* ---------------------------------------------------------------- helpers */

    /** A fresh id, above every id the store holds. */
    synchronized String newId() {
        return Long.toString(++lastId);
    }

    /** Upper-case hex MD5 of the text's UTF-8 bytes, as the app computes its passwords. */
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02X", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The account when user and MD5 password match, else null. */
    synchronized Account check(String user, String pwdMd5) {
        Account a = user == null ? null : accounts.get(user);
        return a != null && pwdMd5 != null && a.pwdMd5.equalsIgnoreCase(pwdMd5) ? a : null;
    }

    /** The city with this code or this name (a trailing 市 ignored), else null. */
    synchronized City city(String codeOrName) {
        if (codeOrName == null)
            return null;
        City c = cities.get(codeOrName.toLowerCase());
        if (c != null)
            return c;
        String name = codeOrName.endsWith("市") ? codeOrName.substring(0, codeOrName.length() - 1) : codeOrName;
        for (City each : cities.values())
            if (each.name.equals(name))
                return each;
        return null;
    }

    /** The district of a city with this code or this name, else null. */
    static Area area(City city, String code, String name) {
        if (city != null)
            for (Area a : city.areas)
                if (a.code.equals(code) || a.name.equals(name))
                    return a;
        return null;
    }

    /** The pictures of a community, or of a user when community is null. */
    synchronized List<Picture> picturesOf(String community, String user) {
        List<Picture> list = new ArrayList<>();
        for (Picture p : pictures.values())
            if ((community == null || community.equals(p.community)) && (user == null || user.equals(p.user)))
                list.add(p);
        return list;
    }

    /** Puts up a new announcement, dated now: from then on the current one. */
    public synchronized Notice addNotice(String url, String title, String text) {
        Notice n = new Notice();
        n.id = newId();
        n.time = now();
        n.url = url;
        n.title = title;
        n.text = text;
        notices.add(n);
        return n;
    }

    /**
     * Keeps a picture the service received for a community and stores its file under the data
     * folder; it waits for its check.
     */
    synchronized Picture addPicture(String community, String user, byte[] jpeg) throws IOException {
        Picture p = new Picture();
        p.id = newId();
        p.community = community;
        p.user = user;
        p.flag = WAITING;
        p.offerTime = now();
        p.file = new File(pictureDir, p.id + ".jpg");
        Files.write(p.file.toPath(), jpeg);
        pictures.put(p.id, p);
        return p;
    }
}

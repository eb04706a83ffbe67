/*
 * Stand-in for the app's web service (and the map services its location library calls).
 *
 * Listens on 127.0.0.1 ports 80 and 8081 and answers every host name the app's URLs use (the
 * hosts file stubs/server/hosts points them here), dispatching on the path alone. Its state lives
 * in a Store loaded from the seed files in stubs/server/data; the files it holds go to dataDir.
 *
 * In-process: StubServer s = StubServer.start(dataDir); ... s.stop();
 * Alone: java -cp <classes> server.StubServer [dataDir]   (dataDir defaults to target/server-data)
 * The seed folder is found from the working directory upwards, or given by -Dstub.seed=<folder>.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final int[] PORTS = {80, 8081};

    private final Store store;
    private final AccountService accounts;
    private final CommunityService communities;
    private final FeedbackService feedback;
    private final RecordService records;
    private final CityService cities;
    private final MapService maps;
    private final FileService files;
    private final NoticeService notices;
    private final PictureService pictures;
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService executor;
    private final File log;

    private StubServer(Store store) {
        this.store = store;
        this.accounts = new AccountService(store);
        this.communities = new CommunityService(store);
        this.feedback = new FeedbackService(store);
        this.records = new RecordService(store);
        this.cities = new CityService(store);
        this.maps = new MapService(store);
        this.files = new FileService(store);
        this.notices = new NoticeService(store);
        this.pictures = new PictureService(store);
        this.log = new File(store.dataDir, "requests.log");
        this.executor = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "stub-server");
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts the service with the seed data found from the working directory. */
    public static StubServer start(File dataDir) throws IOException {
        return start(dataDir, seedDir());
    }

    public static StubServer start(File dataDir, File seedDir) throws IOException {
        if (System.getProperty("java.awt.headless") == null)
            System.setProperty("java.awt.headless", "true");
        StubServer s = new StubServer(new Store(seedDir, dataDir));
        try {
            for (int port : PORTS) {
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
                http.createContext("/", s::handle);
                http.setExecutor(s.executor);
                http.start();
                s.servers.add(http);
            }
        } catch (IOException e) {
            s.stop();
            throw e;
        }
        return s;
    }

    public void stop() {
        for (HttpServer http : servers)
            http.stop(0);
        servers.clear();
        executor.shutdownNow();
    }

    /** The service's state, for a test to look at. */
    public Store store() {
        return store;
    }

    private static File seedDir() throws IOException {
        String given = System.getProperty("stub.seed");
        if (given != null)
            return new File(given);
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File seed = new File(dir, "stubs/server/data");
            if (seed.isDirectory())
                return seed;
        }
        throw new IOException("stubs/server/data not found from " + System.getProperty("user.dir"));
    }

    private void handle(HttpExchange exchange) {
        int status = 200;
        try {
            Request r = new Request(exchange);
            // The path alone picks the handler here, whatever the Host header names, so the app's
            // service and the map services its location library calls are all answered by this one
            // process, and a path meant for one host also gets an answer on any other.
            switch (r.path) {
            case "/webservice/getpin_sec.html": accounts.pin(r); break;
            case "/webservice/muserreg_sec.html": accounts.register(r); break;
            case "/webservice/muserlogin_sec.html": accounts.login(r); break;
            case "/webservice/bindaccount_sec.html": accounts.bind(r); break;
            case "/webservice/dealhalist_sec.html": communities.search(r); break;
            case "/webservice/haimagestatus_sec.html": communities.imageStatus(r); break;
            case "/webservice/insertha_sec.html": communities.insert(r); break;
            case "/webservice/hafeedback_sec.html": feedback.community(r); break;
            case "/webservice/clientfeedback_sec.html": feedback.system(r); break;
            case "/webservice/cohistory_sec.html": records.chargeHistory(r); break;
            case "/webservice/mylist_sec.html": records.uploads(r); break;
            case "/webservice/userstatus_sec.html": records.status(r); break;
            case "/webservice/citylist.html": cities.cityList(r); break;
            case "/webservice/fytcity.html": cities.districts(r); break;
            case "/webservice/notice_sec.html": notices.current(r); break;
            case "/webservice/upload_sec.html": pictures.upload(r); break;
            case "/ag/coord/convert": maps.convert(r); break;
            case "/geocoder/rgc/1.0": maps.reverseGeocode(r); break;
            case "/update/photo_android.xml": files.updateInfo(r); break;
            default:
                if (r.path.startsWith("/pic/"))
                    files.picture(r);
                else if (r.path.startsWith("/update/"))
                    files.updatePackage(r);
                else
                    files.page(r);
            }
            status = exchange.getResponseCode();
        } catch (Throwable e) {
            status = 500;
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // the reply had begun
            }
        } finally {
            exchange.close();
            note(exchange, status);
        }
    }

    /** One line a request in dataDir/requests.log, the password left out. */
    private void note(HttpExchange exchange, int status) {
        String query = exchange.getRequestURI().getRawQuery();
        String line = Store.now() + " " + status + " " + exchange.getRequestMethod() + " "
                + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getRawPath()
                + (query == null ? "" : "?" + query.replaceAll("(^|&)pwd=[^&]*", "$1pwd=***"));
        synchronized (log) {
            try (PrintWriter out = new PrintWriter(new FileWriter(log, true))) {
                out.println(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        File dataDir = new File(args.length > 0 ? args[0] : "target/server-data");
        StubServer s = start(dataDir);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("web service stand-in on 127.0.0.1 ports 80 and 8081, data in " + dataDir.getAbsolutePath());
        Thread.currentThread().join();
    }
}

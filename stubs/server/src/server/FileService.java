/*
 * Stand-in for the app's web service: files.
 *
 * The pictures it holds, whole (/pic/<id>.jpg) and as thumbnails (/pic/s/<id>.jpg); the update
 * description (/update/photo_android.xml, read by com.jalsaRex.Data.UpdateInfo) and the package
 * it names (/update/<file>); the web pages under stubs/server/data/www (help and terms pages).
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import javax.imageio.ImageIO;

final class FileService {
    private final Store store;

    FileService(Store store) {
        this.store = store;
    }

    /** /pic/<id>.jpg and /pic/s/<id>.jpg. */
    void picture(Request r) throws IOException {
        boolean small = r.path.startsWith("/pic/s/");
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        Store.Picture p;
        synchronized (store) {
            p = name.endsWith(".jpg") ? store.pictures.get(name.substring(0, name.length() - 4)) : null;
        }
        if (p == null || !p.file.isFile()) {
            r.notFound();
            return;
        }
        byte[] body = small ? Images.jpeg(Images.thumbnail(ImageIO.read(p.file), 120, 90)) : Files.readAllBytes(p.file.toPath());
        r.reply(200, "image/jpeg", body);
    }

    /**
     * /update/photo_android.xml: build, version, updatetime, message of the newest build in the
     * seed data and updateurl, the address of its package on the host asked; no updateurl while
     * the package is missing.
     */
    void updateInfo(Request r) throws IOException {
        String apk;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><update>");
        synchronized (store) {
            apk = store.update.getProperty("apk", "");
            sb.append("<build>").append(Request.esc(store.update.getProperty("build"))).append("</build>");
            sb.append("<version>").append(Request.esc(store.update.getProperty("version"))).append("</version>");
            sb.append("<updatetime>").append(Request.esc(store.update.getProperty("updatetime"))).append("</updatetime>");
            sb.append("<message>").append(Request.esc(store.update.getProperty("message"))).append("</message>");
        }
        if (!apk.isEmpty() && new File(new File(store.seedDir, "update"), apk).isFile())
            sb.append("<updateurl>http://").append(r.host).append("/update/").append(Request.esc(apk)).append("</updateurl>");
        r.xml(sb.append("</update>").toString());
    }

    /** /update/<file>: a package from stubs/server/data/update. */
    void updatePackage(Request r) throws IOException {
        sendFile(r, new File(store.seedDir, "update"), r.path.substring("/update/".length()));
    }

    /** Any other path: the web page or file of that path under stubs/server/data/www. */
    void page(Request r) throws IOException {
        sendFile(r, new File(store.seedDir, "www"), r.path.endsWith("/") ? r.path + "index.html" : r.path);
    }

    private void sendFile(Request r, File dir, String relative) throws IOException {
        File file = new File(dir, relative);
        // nothing outside the folder
        if (!file.isFile() || !file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            r.notFound();
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".png") ? "image/png"
                : "application/octet-stream";
        r.reply(200, type, Files.readAllBytes(file.toPath()));
    }
}

/*
 * Stand-in for the app's web service: the pictures the app sends.
 *
 * The picture upload (upload_sec, a multipart/form-data POST): the file part "pic" and the text
 * fields that come with it are kept under the account and the community, waiting for their check.
 * Replies "0=new name of the picture" or "N=text".
 */
package server;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

final class PictureService {
    /** The text fields the app sends with a picture (it leaves out the empty ones). */
    static final List<String> FIELDS = Arrays.asList("hacode", "haname", "city", "unrecorded", "lon", "lat", "province",
            "cityname", "district", "street", "street_no", "nettype", "bigsize", "picname");

    private final Store store;

    PictureService(Store store) {
        this.store = store;
    }

    /** upload_sec: uid, pwd in the query; hacode (the community, which must exist), the fields, pic. */
    void upload(Request r) throws IOException {
        byte[] pic = r.file("pic");
        String code = r.param("hacode");
        String reply;
        synchronized (store) {
            Store.Community c = code == null ? null : store.communities.get(code);
            if (r.account(store) == null)
                reply = "2=用户名或密码错误";
            else if (pic == null || pic.length == 0)
                reply = "1=没有收到照片";
            else if (c == null)
                reply = "9=没有这个小区";
            else {
                Store.Picture p = store.addPicture(c.id, r.account(store).user, pic);
                for (String field : FIELDS)
                    if (r.param(field) != null)
                        p.fields.put(field, r.param(field));
                reply = "0=" + p.file.getName();
            }
        }
        r.text(reply);
    }
}

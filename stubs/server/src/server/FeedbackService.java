/*
 * Stand-in for the app's web service: feedback.
 *
 * Feedback on a community (hafeedback_sec) and on the app (clientfeedback_sec), kept with the
 * account that sent it. Replies "0=feedback id" or "N=text".
 */
package server;

import java.io.IOException;

final class FeedbackService {
    private final Store store;

    FeedbackService(Store store) {
        this.store = store;
    }

    /** hafeedback_sec: uid, pwd, ha_code (or ha_name), remark; the community must exist. */
    void community(Request r) throws IOException {
        String code = r.param("ha_code"), name = r.param("ha_name");
        String reply;
        synchronized (store) {
            Store.Community c = code == null ? null : store.communities.get(code);
            if (c == null && code == null && name != null)
                for (Store.Community each : store.communities.values())
                    if (each.name.equals(name))
                        c = each;
            if (r.account(store) == null)
                reply = "2=用户名或密码错误";
            else if (r.param("remark") == null)
                reply = "1=反馈内容不能为空";
            else if (c == null)
                reply = "9=没有这个小区";
            else
                reply = "0=" + keep(r, "community", c.id).id;
        }
        r.text(reply);
    }

    /** clientfeedback_sec: uid, pwd, remark, client, version. */
    void system(Request r) throws IOException {
        String reply;
        synchronized (store) {
            if (r.account(store) == null)
                reply = "2=用户名或密码错误";
            else if (r.param("remark") == null)
                reply = "1=反馈内容不能为空";
            else
                reply = "0=" + keep(r, "system", null).id;
        }
        r.text(reply);
    }

    private Store.Feedback keep(Request r, String kind, String community) {
        Store.Feedback f = new Store.Feedback();
        f.id = store.newId();
        f.kind = kind;
        f.user = r.param("uid");
        f.community = community;
        f.text = r.param("remark");
        f.client = r.param("client");
        f.version = r.param("version");
        f.time = Store.now();
        store.feedbacks.add(f);
        return f;
    }
}

/*
 * Stand-in for the app's web service: the announcement.
 *
 * The current announcement (notice_sec, read by com.jalsaRex.remote.NoticeTask): the newest
 * notice the store holds.
 */
package server;

import java.io.IOException;

final class NoticeService {
    private final Store store;

    NoticeService(Store store) {
        this.store = store;
    }

    /** notice_sec: "0=id", then the link (or an empty line), then the text; "1=text" when none. */
    void current(Request r) throws IOException {
        Store.Notice newest = null;
        synchronized (store) {
            for (Store.Notice n : store.notices)
                if (newest == null || n.time.compareTo(newest.time) >= 0)
                    newest = n;
        }
        if (newest == null)
            r.text("1=没有公告");
        else
            r.text("0=" + newest.id + "\n" + (newest.url == null ? "" : newest.url) + "\n" + newest.text);
    }
}

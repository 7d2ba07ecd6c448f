/*
 * Each static entry point starts a new thread running one of the form-posting tasks, so callers
 * never wait on the network. There is no pool or queue: each call gets its own thread. All four
 * tasks post to the url field below.
 */
package cn.zenrevik.tingshuls.tracker;

import cn.zenrevik.tingshuls.util.LogUtil;

public final class UserActionTracker {
    private static final String TAG = "UserActionTracker";

    /**
     * Package-visible and not final; each task reads it at the moment it posts.
     */
    static String url = "http://stats.example/applog/log.php";

    private UserActionTracker() {
    }

    public static void postAction(String act, String data) {
        new Thread(new ActionPostTask(act, data)).start();
    }

    public static void postBookAction(String act, String catid, int bookId, String src) {
        LogUtil.logError("hahha", "action:" + act + ",catid:" + catid + ",bookId:" + bookId + ",src:" + src);
        new Thread(new BookActionTask(act, catid, bookId, src)).start();
    }

    public static void postBookActionWithCid(String act, String catid, int bookId, String src, int cid) {
        LogUtil.logError("hahha", "action:" + act + ",catid:" + catid + ",bookId:" + bookId + ",src:" + src + ",cid:" + cid);
        new Thread(new BookActionWithCidTask(act, catid, bookId, src, cid)).start();
    }

    public static void postActionWithToast(String act, String data) {
        new Thread(new ActionWithToastTask(act, data)).start();
    }
}

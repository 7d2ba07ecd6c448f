/*
 * Background service that polls the push server for new episodes of the user's favourite books and
 * posts a notification when there are any. onCreate starts a PushThread, which on each pass asks
 * isUpdateDue and then calls fetchAndNotify. That method gets a PushBatch from UdpPushClient,
 * stores the next check time in preferences, writes the new counts to BookDatabase and calls
 * showNotification. The started flag is shared with PushThread: onStartCommand sets it and the
 * thread clears it.
 */
package cn.zenrevik.tingshuls.pushservice;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import cn.zenrevik.tingshuls.db.BookDatabase;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.DateFormatter;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.NotificationHelper;
import cn.zenrevik.tingshuls.util.PreferenceUtil;
import cn.zenrevik.tingshuls.util.StringUtils;
import cn.zenrevik.tingshuls.util.UmengHelper;
import cn.zenrevik.tingshuls.view.MainActivity;
import cn.zenrevik.tingshuls.welcome.WelcomeActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Locale;

public class MessageService extends Service {
    public static MessageService Instance;

    private static NotificationManager notificationManager;
    private static String TAG = "MessageService";
    /**
     * After each post this is one past the posted id, so notificationId - 1 names the newest
     * notification.
     */
    private static int notificationId = 1000;

    // 每天的推送时刻, 以当天的分钟数表示
    private static final int[] PUSH_TIMES = new int[]{420, 720, 1260};

    private static final int SECONDS_UNIT_HOUR = 3600;

    private static final int NOTIFY_REQUEST_CODE = 0;

    public static final int MSG_TYPE = 1000;
    private final long checkIntervalMs = 600000;

    private PushThread pushThread = null;
    private Intent openIntent = null;
    private PendingIntent pendingIntent = null;

    private final String mainActivityName = "cn.zenrevik.tingshuls.view.MainActivity";
    boolean started = false;
    private UdpPushClient udpClient = new UdpPushClient();
    private Handler handler = new ServiceHandler(this);

    /**
     * Finds the first of today's push minutes still ahead and moves the clock forward by the gap
     * in 60-second steps. For example, at 10:30 (630 minutes) the first later slot is 720, so 90
     * minutes are added to reach 12:00. The result is saved under PUSH_TIME.
     */
    public static DateFormatter nextPushTime() {
        DateFormatter time = new DateFormatter();
        int minutes = time.getHours() * 60 + time.getMinutes();
        for (int i : PUSH_TIMES) {
            if (i > minutes) {
                time.addTime(60, i - minutes);
                PreferenceUtil.putString(AppConstants.PUSH_TIME, time.format());
                return time;
            }
        }

        // 今天的推送时刻都已过去, 改为明天的第一个推送时刻
        time.setHours(PUSH_TIMES[0] / 60);
        // Past the last slot, the time is set to 07:00 today and one 86400-second day is added,
        // giving 07:00 tomorrow.
        time.setMinutes(0);
        time.addTime(86400, 1);
        PreferenceUtil.putString(AppConstants.PUSH_TIME, time.format());
        return time;
    }

    /**
     * Next check is one hour plus delayMinutes from now (added in 60-second units), stored
     * under UPDATE_TIME.
     */
    public static DateFormatter nextUpdateTime(int delayMinutes) {
        DateFormatter time = new DateFormatter();
        time.addTime(SECONDS_UNIT_HOUR, 1);
        time.addTime(60, delayMinutes);
        PreferenceUtil.putString(AppConstants.UPDATE_TIME, time.format());
        return time;
    }

    /**
     * 取得提示格式
     */
    private String buildNotifyText(List list) {
        // A null list gives the empty string. One book names its title and pageCount, the
        // new-episode count set by UdpPushClient. Several books are joined with 、 and no count is
        // given. The multi-book branch reads element 0, so it needs a non-empty list, which
        // fetchAndNotify ensures.
        String text = StringUtils.Empty;
        if (list == null) {
            return text;
        }
        if (list.size() == 1) {
            BookInfo bookinfo = (BookInfo) list.get(0);
            if (bookinfo != null) {
                text = String.format(Locale.getDefault(), "你订阅的%s更新了%d集", bookinfo.title, bookinfo.pageCount);
            }
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("你订阅的");
            sb.append(((BookInfo) list.get(0)).title);
            for (int i = 1; i < list.size(); i++) {
                sb.append("、");
                sb.append(((BookInfo) list.get(i)).title);
            }
            sb.append("更新了");

            text = sb.toString();
        }
        return text;
    }

    /**
     * Removes the newest notification. It does nothing until showNotification has set
     * notificationManager.
     */
    public static void cancelNotification() {
        if (notificationManager != null) {
            try {
                notificationManager.cancel(notificationId - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showNotification(List list) {
        try {

            long[] pattern = {0, 100, 200, 500};

            // A tap opens MainActivity if it is on top of a task, and WelcomeActivity otherwise.
            // Both get the OPEN_DETAIL extra and type MSG_TYPE.
            if (isAppForeground()) {
                openIntent = new Intent(this, MainActivity.class);
            } else {
                openIntent = new Intent(this, WelcomeActivity.class);
            }
            String text = buildNotifyText(list);
            openIntent.putExtra(AppConstants.PUSH_MESSAGE, AppConstants.OPEN_DETAIL);
            Bundle bundle = new Bundle();
            bundle.putInt("type", MSG_TYPE);
            openIntent.putExtras(bundle);
            pendingIntent = PendingIntent.getActivity(this, NOTIFY_REQUEST_CODE, openIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(2130837510)
                    // 设置通知图标
                    .setContentTitle("悦声更新通知")
                    // 设置通知标题, 通常为app名字
                    .setVibrate(pattern)
                    // 震动
                    .setContentText(text).setAutoCancel(true);
            builder.setTicker(text);

            if (NotificationHelper.decodeBitmapSafe(getResources(), 2130837509) != null) {
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), 2130837509));
            }
            builder.setContentIntent(pendingIntent);
            notificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting under a new id and then cancelling the previous one leaves only the newest
            // update notification visible. For example, the first post uses 1000, cancels 999 and
            // moves the counter to 1001.
            notificationManager.notify(notificationId, builder.getNotification());
            notificationManager.cancel(notificationId - 1);
            notificationId++;
            MobclickAgent.b(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null batch (no favourites, no reply or a short reply) still schedules the next check one
     * hour ahead; a reply adds the server's delay on top. Only a batch with at least one updated
     * book touches the database, notifies and logs a success event.
     */
    final void fetchAndNotify() {
        PushBatch batch = udpClient.fetchBatch();
        if (batch == null) {
            nextUpdateTime(0);
        } else {
            nextUpdateTime(batch.delayMinutes);
            if (batch.getCount() > 0) {
                BookDatabase.getInstance().updateFavoriteCounts(batch.items);
                showNotification(batch.items);
                UmengHelper.countEvent("PushNotification", AppConstants.PUSH_SUCCESS);
            }
        }
    }

    /**
     * With no stored time, a check is due at once: the next one is scheduled an hour ahead and
     * true is returned. Otherwise a check is due once the current time is past the stored
     * UPDATE_TIME.
     */
    final boolean isUpdateDue() {
        String value = PreferenceUtil.getString(AppConstants.UPDATE_TIME, StringUtils.Empty);
        if (StringUtils.isEmpty(value)) {
            nextUpdateTime(0);
            return true;
        } else {
            DateFormatter parser = new DateFormatter(value);
            DateFormatter now = new DateFormatter();

            return now.after(parser);
        }
    }

    /**
     * Reports true when the top activity of any running task is MainActivity, matched by its full
     * class name. A missing ActivityManager or task list counts as background.
     */
    private boolean isAppForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
        if (tasks == null) {
            return false;
        }

        for (ActivityManager.RunningTaskInfo info : tasks) {
            if (mainActivityName.equals(info.topActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        pushThread = new PushThread(this);
        pushThread.start();
        Instance = this;
    }

    @Override
    public final void onDestroy() {
        // 服务被销毁时重新启动自身
        startService(new Intent(this, MessageService.class));
        // The restart is requested before the interrupt. The interrupt makes PushThread leave its
        // loop at its next sleep.
        pushThread.interrupt();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Tells PushThread to reset DownloadQuota on its next loop instead of ticking it.
        started = true;
        LogUtil.logError(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}

/*
 * Builds and posts the app's notifications: a persistent media-control notification with cover art
 * and playback buttons, a simple fallback notification, and short-lived tip notifications.
 * createMediaNotification registers MediaActionReceiver for the three button actions, wires the
 * buttons to broadcast PendingIntents and fills RemoteViews layouts. Below API 14, or on any
 * exception, it returns buildNotification's simpler form instead. Cover art is read from the image
 * loader's disk cache under the URL's MD5-based file name, with the default icon used when the URL
 * is empty or decoding fails. The last media notification built is kept in the static noti field.
 */
package cn.zenrevik.tingshuls.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.zenrevik.tingshuls.App;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.view.MainActivity;

/**
 * 创建播放通知及提示通知，并处理通知栏按钮的广播
 */
public class NotificationHelper {

    /**
     * 定义本地常量，它用于标识通知
     */
    public static final int NOTIFICATION_ID = 67329;

    /**
     * TIP_ID_ONE and TIP_ID_TWO differ from NOTIFICATION_ID, so a tip never replaces the media
     * notification.
     */
    private static final int TIP_ID_ONE = 67330;

    private static final int TIP_ID_TWO = 67331;

    /**
     * Holds the most recently built media notification; each createMediaNotification call on API
     * 14 and above overwrites it.
     */
    public static Notification noti;

    /**
     * These strings serve as the broadcast Intents' actions, as the IntentFilter entries and as
     * the values MediaActionReceiver compares against, so all three uses must stay in agreement.
     */
    static String PLAY_PAUSE_ACTION = "PlayPauseBtn_History";
    static String PREV_ACTION = "PreBtn_History";
    static String NEXT_ACTION = "NextBtn_History";

    /**
     * A single receiver instance is shared, and registerActions registers it with whichever
     * context it is given.
     */
    private static BroadcastReceiver actionReceiver = new MediaActionReceiver();

    /**
     * Last context the receiver was registered with; registerActions compares against it by
     * reference to skip a repeat registration.
     */
    private static Context actionsContext;

    /**
     * 创建简单的播放通知
     *
     * @return Notification
     */
    public static Notification buildNotification(Context context, String noticeText) {

        // create notification
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
        // Small icon, then title from the app name string; ongoing while it stands.
        notiBuilder.setSmallIcon(R.drawable.icon_noti);
        notiBuilder.setContentTitle(MarketUtils.getStringById(R.string.app_name));
        notiBuilder.setOngoing(true);

        // Text and ticker are set only for a non-empty string, so a null title gives a
        // notification showing just the app name.
        if (!StringUtils.isEmpty(noticeText)) {
            notiBuilder.setContentText(noticeText);
            notiBuilder.setTicker("正在播放: " + noticeText);
        }

        // The resource is first decoded as a probe, with one retry after an out-of-memory error,
        // and then decoded again for setLargeIcon.
        if (decodeBitmapSafe(context.getResources(), R.drawable.icon_defualt) != null) {
            notiBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_defualt));
        }

        Intent intent = new Intent(context, MainActivity.class);
        // Tapping opens MainActivity; with request code 0 and no flags, an existing matching
        // PendingIntent is reused as it is.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        notiBuilder.setContentIntent(contentIntent);

        // getNotification() is the compat builder's older name for build().
        return notiBuilder.getNotification();
    }

    public static Notification createMediaNotification(String coverUrl, String title, String playName) {

        Context context = App.getInstance();
        try {

            // create ContentView,customize layout
            if (Build.VERSION.SDK_INT >= 14) {

                // Registers the shared receiver once per context, so a button broadcast reaches it once.
                registerActions(context);
                // Each button has its own action, so the three broadcast PendingIntents stay
                // distinct even though they share request code 0, and MediaActionReceiver tells
                // them apart by action.
                Intent intent_play = new Intent(PLAY_PAUSE_ACTION);
                Intent intent_next = new Intent(NEXT_ACTION);
                Intent intent_prev = new Intent(PREV_ACTION);

                PendingIntent pendingIntent_play = PendingIntent.getBroadcast(context, 0, intent_play, 0);
                PendingIntent pendingIntent_next = PendingIntent.getBroadcast(context, 0, intent_next, 0);
                PendingIntent pendingIntent_prev = PendingIntent.getBroadcast(context, 0, intent_prev, 0);

                Intent intent = new Intent(context, MainActivity.class);
                // The compact layout, which becomes contentView on every API 14+ path below.
                RemoteViews notView = new RemoteViews(context.getPackageName(), R.layout.notification_item);
                // customize image
                Bitmap b = loadCoverBitmap(context, coverUrl);


                // API 15以上增加展开视图
                if(Build.VERSION.SDK_INT > 15) {
                    // On API 16 and above the builder sets only a small icon; the visible content
                    // comes from the custom RemoteViews assigned afterwards.
                    Notification.Builder builder = new Notification.Builder(context)
                            .setSmallIcon(R.drawable.icon_defualt);

                    noti = new Notification.BigTextStyle(builder)
                            .build();

                    // The expanded layout wires all three buttons, while the compact layout below
                    // wires only play/pause and next.
                    RemoteViews largeView = new RemoteViews(context.getPackageName(), R.layout.notification_exland);
                    noti.bigContentView = largeView;
                    noti.bigContentView.setOnClickPendingIntent(R.id.noti_play_btn, pendingIntent_play);
                    noti.bigContentView.setOnClickPendingIntent(R.id.iv_next, pendingIntent_next);
                    noti.bigContentView.setOnClickPendingIntent(R.id.iv_last, pendingIntent_prev);

                    // Here the title check alone guards both texts, so playName is written even
                    // when empty; the compact view below requires both to be non-empty.
                    if (!StringUtils.isEmpty(title)) {
                        noti.bigContentView.setTextViewText(R.id.musicName_textView, title);
                        noti.bigContentView.setTextViewText(R.id.artistNameTextView, playName);
                    }

                    if (b != null) {
                        noti.bigContentView.setImageViewBitmap(R.id.cover_imageView, b);
                    }

                }else{
                    // Below API 16 a bare Notification is filled in field by field, with no
                    // expanded view.
                    noti= new Notification();
                }


                // FLAG_NO_CLEAR keeps the notification from being removed by the user's clear-all
                // action.
                noti.flags = Notification.FLAG_NO_CLEAR;
                noti.tickerText = MarketUtils.getStringById(R.string.app_name);
                noti.icon = R.drawable.icon_noti;
                // contentView must be assigned before the click and text calls below, because they
                // go through noti.contentView.
                noti.contentView = notView;

                noti.contentView.setOnClickPendingIntent(R.id.noti_play_btn, pendingIntent_play);
                noti.contentView.setOnClickPendingIntent(R.id.iv_next, pendingIntent_next);
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
                noti.contentIntent = contentIntent;

                // Title and artist are set only when both are non-empty; otherwise the layout's
                // own texts stay.
                if (!StringUtils.isEmpty(title) && !StringUtils.isEmpty(playName)) {
                    noti.contentView.setTextViewText(R.id.musicName_textView, title);
                    noti.contentView.setTextViewText(R.id.artistNameTextView, playName);
                }

                if (b != null) {
                    noti.contentView.setImageViewBitmap(R.id.cover_imageView, b);
                }

                return noti;

            } else {

                // Below API 14 the result is the simple notification, with the title as its text.
                return buildNotification(context, title);
            }

        } catch (Exception e) {
            // A failure anywhere in the custom path, including receiver registration or bitmap
            // loading, falls back to the simple notification.
            return buildNotification(context, title);

        }

    }


    public static Bitmap decodeBitmapSafe(Resources res, int resId) {

        Bitmap ret = null;
        try {
            // Tries once, and on OutOfMemoryError requests a garbage collection and tries again; a
            // second failure returns null instead of propagating.
            ret = decodeResource(res, resId);
        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                ret = decodeResource(res, resId);
            } catch (OutOfMemoryError e2) {

            }
        }
        return ret;
    }


    public static void cancelAll(Context context) {
        try {

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes every notification this app has posted, both the media one and the tips;
            // exceptions are only printed.
            mNotificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void showTip(Context context, String text, boolean isTip1) {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.logo).setContentTitle(MarketUtils.getStringById(R.string.app_name));
            builder.setAutoCancel(true);
            builder.setTicker(text);
            builder.setContentIntent(intent);

            // The tip is posted and withdrawn at once, so it leaves no lasting entry; isTip1
            // chooses which of the two ids is used.
            if (isTip1) {
                nm.notify(TIP_ID_ONE, builder.getNotification());
                nm.cancel(TIP_ID_ONE);
            } else {
                nm.notify(TIP_ID_TWO, builder.getNotification());
                nm.cancel(TIP_ID_TWO);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //从本地缓存读取封面位图
    public static Bitmap loadCoverBitmap(Context context, String url) {
        Bitmap b = null;

        if (!StringUtils.isEmpty(url)) {

            //获得缓存文件路径
            String fileName = new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator().generate(url);
            // The directory is fixed to this package's cache folder on external storage, and the
            // file name is the image loader's MD5-based name for the URL, so only images that
            // loader cached there are found.
            String cacheFilePath =
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data" + "/cn.zenrevik.tingshuls/cache/";
            String fPath = cacheFilePath + fileName;

            //如果路径存在则进行加载
            if(FileUtil.fileExists(fPath)){

                try {

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // The sample size from ImageUtil downsamples large images during decoding to
                    // save memory.
                    opts.inSampleSize=ImageUtil.getSampleSize(fPath);
                    // createBitmap copies the decoded bitmap; if decodeFile returns null, the copy
                    // throws and the catch below substitutes the default icon.
                    b = Bitmap.createBitmap(BitmapFactory.decodeFile(fPath,opts));

                }catch(Exception e){
                    e.printStackTrace();
                    // A decode failure of any kind falls back to the default icon.
                    b= decodeResource(context.getResources(), R.drawable.icon_defualt);
                }catch (OutOfMemoryError e){
                    // On OutOfMemoryError the cover is dropped; after a GC request the default
                    // icon is tried, and if that fails too, b stays null.
                    System.gc();
                    try{
                        b = decodeResource(context.getResources(),R.drawable.icon_defualt);
                    }catch (OutOfMemoryError e2){

                    }
                }


            }



        } else {
            // An empty URL gives the default icon, but a URL with no cached file returns null, and
            // the callers then leave the layout's image unchanged.
            b = decodeResource(context.getResources(), R.drawable.icon_defualt);
        }
        return b;
    }

    private static Bitmap decodeResource(Resources res, int identifier) {
        return BitmapFactory.decodeResource(res, identifier);
    }


    private static void registerActions(Context context) {
        // Comparison is by reference: the same context is registered only once, and a different
        // context leads to a new registration.
        if (actionsContext == context) {
            return;
        }
        actionsContext = context;
        IntentFilter intent_filter = new IntentFilter();
        intent_filter.addAction(PLAY_PAUSE_ACTION);
        intent_filter.addAction(NEXT_ACTION);
        intent_filter.addAction(PREV_ACTION);
        context.registerReceiver(actionReceiver, intent_filter);
    }


    public static void showMediaNotification(String coverUrl, String title, String playName) {
        Context context = App.getInstance();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The notification is rebuilt on every call and posted under NOTIFICATION_ID, so it
        // replaces the previous media notification instead of adding another.
        Notification notification = createMediaNotification(coverUrl, title, playName);

        try {
            // Only the notify call is guarded here, because building handles its own failures.
            notificationManager.notify(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}

/*
 * Android service that owns the app's player and download controllers through static fields,
 * together with the bind state. connect starts and binds the service; ServiceConn then creates the
 * controllers and marks the state CONNECTED. disconnect releases and clears the controllers, then
 * unbinds and stops the service. onCreate registers the call-state listener, the headset receiver,
 * the media button receiver and, if enabled, the screen-off receiver; onDestroy tears down
 * playback and downloads and exits the app.
 */
package cn.zenrevik.tingshuls.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.zenrevik.tingshuls.App;
import cn.zenrevik.tingshuls.download.DownloadManager;
import cn.zenrevik.tingshuls.download.DownloadDataManager;
import cn.zenrevik.tingshuls.lockscreen.LockScreenReceiverManager;
import cn.zenrevik.tingshuls.media.MediaBtnReceiver;
import cn.zenrevik.tingshuls.media.MediaPlayerController;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.util.AppExiter;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.NotificationHelper;
import cn.zenrevik.tingshuls.util.PreferenceUtil;
import cn.zenrevik.tingshuls.view.MainActivity;

public class KwService extends Service {

    private static final String LOG_TAG = "AudioPlayerService";
    /**
     * Created in the constructor, registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver headsetReceiver;
    /**
     * Package-visible so that ServiceConn can assign it and PhoneCallListener can use it; it is
     * null before the first connection and after disconnect.
     */
    static PlayerController player;
    static DownloadDataManager dataManager;

    /**
     * A single instance, so the unbindService call in disconnect matches the earlier bindService.
     */
    private static ServiceConn connection = new ServiceConn();
    static ServiceState connectionState = ServiceState.NO_CONNECT;

    public KwService() {
        headsetReceiver = new HeadsetReceiver(this);
    }

    public static final void connect() {
        // Calls made while BINDING, REBINDING or CONNECTED do nothing, which prevents a second
        // bind. If bindService returns false the state is unchanged, so a later connect tries
        // again.
        if (connectionState == ServiceState.NO_CONNECT || connectionState == ServiceState.DISCONNECTED) {
            Context context = App.getInstance().getApplicationContext();
            Intent intent = new Intent(context, KwService.class);
            context.startService(intent);
            if (context.bindService(intent, connection, BIND_AUTO_CREATE)) {
                // The first bind goes to BINDING, and any later bind goes to REBINDING.
                // ServiceConn creates the controllers whenever none are held.
                if (connectionState == ServiceState.NO_CONNECT) {
                    connectionState = ServiceState.BINDING;
                } else {
                    connectionState = ServiceState.REBINDING;
                }
            }
        }
    }

    public static final void disconnect() {
        if (connectionState == ServiceState.CONNECTED) {
            connectionState = ServiceState.DISCONNECTED;
            // Runs only from CONNECTED, which is where ServiceConn has already assigned both
            // controllers.
            dataManager.release();
            player.release();
            // Released controllers are dropped, so the next bind creates new ones.
            dataManager = null;
            player = null;
            Context context = App.getInstance().getApplicationContext();
            // The service was both started and bound, so it must be both unbound and stopped
            // before it can be destroyed.
            App.getInstance().getApplicationContext().unbindService(connection);
            Intent intent = new Intent(context, KwService.class);
            App.getInstance().getApplicationContext().stopService(intent);
        }
    }

    public static boolean isConnected() {
        return connectionState == ServiceState.CONNECTED;
    }

    /**
     * Returns null until the first onServiceConnected and again after disconnect, so callers
     * should check isConnected or test for null.
     */
    public static PlayerController getPlayer() {
        return player;
    }

    public static DownloadDataManager getDataManager() {
        return dataManager;
    }

    final void registerMediaButton() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        // The highest priority puts this receiver first among ordered receivers of media button
        // broadcasts.
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(Intent.ACTION_MEDIA_BUTTON);

        registerReceiver(MainActivity.mediaBtnReceiver, filter);

        // Records the registration; this method is called both from onCreate and when a headset is
        // plugged in.
        MediaBtnReceiver.setRegistered(App.getInstance(), true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns a plain Binder that ServiceConn ignores, because callers reach the controllers
        // through the static getters.
        return new Binder();
    }

    @Override
    public final void onCreate() {
        final TelephonyManager telephony =
                (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(new PhoneCallListener(this), PhoneStateListener.LISTEN_CALL_STATE);
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, filter);
        registerMediaButton();
        // 初始化播放锁屏处理
        if (PreferenceUtil.getBoolean("sp_screen_lock", false)) {
            LockScreenReceiverManager.registerScreenOffReceiver(getApplicationContext());
        }
    }

    @Override
    public final void onDestroy() {
        LogUtil.logError(LOG_TAG, "Service onDestroy()");
        // The receivers are removed first, then playback and downloads are stopped, the
        // notification and wake lock are released, and the app exits last.
        LockScreenReceiverManager.unregisterScreenOffReceiver(getApplicationContext());
        unregisterReceiver(headsetReceiver);
        MediaPlayerController.getInstance().release();
        DownloadManager.getInstance().clear();
        stopForeground(true);
        App.getInstance().releaseWakeLock();
        AppExiter.getInstance(App.getInstance().getApplicationContext()).exit();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command re-posts the foreground notification with id NOTIFICATION_ID and empty text.
        startForeground(NotificationHelper.NOTIFICATION_ID, NotificationHelper.createMediaNotification("", "", ""));
        return super.onStartCommand(intent, flags, startId);
    }
}

/*
 * Runs the floating play bubble. onCreate builds the overlay window parameters, restores the saved
 * position, adds BubbleLayout to the window manager and starts the one-second visibility poll in
 * BubbleHandler. Taps on the bubble come back through onStartCommand with the play-control action
 * and toggle playback. The stop action hides the bubble and ends the service, and onDestroy
 * cancels the poll and removes the window.
 */
package cn.zenrevik.tingshuls.bubble;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.db.BookDatabase;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.PreferenceUtil;
import cn.zenrevik.tingshuls.util.Throttle;

import java.util.ArrayList;
import java.util.List;

public class BubbleService extends Service {

    private static final String TAG = "BubbleService";
    /**
     * Message code for the visibility check that BubbleHandler re-posts to itself.
     */
    static final int MSG_CHECK_BUBBLE = 100011;

    BubbleLayout bubbleLayout;
    private WindowManager windowManager;
    /**
     * Shared with BubbleLayout through setParams, so drags change this same object and later
     * updates carry its latest x and y.
     */
    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private ActivityManager activityManager = null;

    Handler handler = new BubbleHandler(this);

    /**
     * Collects the package of every activity that answers the HOME intent, so any installed
     * launcher counts; the list is rebuilt on each call, once a second while polling.
     */
    private List getLauncherPackages() {
        List<String> packageList = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory("android.intent.category.HOME");
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfos) {
            packageList.add(resolveInfo.activityInfo.packageName);
        }
        return packageList;
    }

    /**
     * Uses only the single top task; with no task in the list the launcher is not in front.
     */
    final boolean isHomeForeground() {
        if (activityManager == null) {
            activityManager = (ActivityManager) getSystemService("activity");
        }
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo.isEmpty()) {
            return false;
        }
        ComponentName topActivity = tasksInfo.get(0).topActivity;
        List<String> launcherPackages = getLauncherPackages();
        return launcherPackages.contains(topActivity.getPackageName());
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        Log.d(TAG, "onCreate()");
        super.onCreate();
        this.windowManager = ((WindowManager) getSystemService("window"));
        // The message is queued, not run now, so the first check happens after onCreate returns.
        handler.sendEmptyMessage(MSG_CHECK_BUBBLE);
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;// 系统提示窗口
        layoutParams.flags = 40;// 不能获取焦点的窗口
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // With nothing saved, the bubble starts at the screen width horizontally and 220px above
        // the bottom; later starts use what BubbleLayout stored on release.
        layoutParams.x = PreferenceUtil.getInt("sp_bubble_x", windowManager.getDefaultDisplay().getWidth());
        layoutParams.y = PreferenceUtil.getInt("sp_bubble_y", windowManager.getDefaultDisplay().getHeight() - 220);
        if (bubbleLayout == null) {
            bubbleLayout = ((BubbleLayout) LayoutInflater.from(this).inflate(R.layout.bubble_layout_layout, null));
        }
        bubbleLayout.setWindowManager(windowManager);
        bubbleLayout.setParams(layoutParams);
        // If adding the window throws, the service stops itself; the play-state broadcast goes out
        // only after the add succeeds.
        try {
            Log.i(TAG, "addView()");
            this.windowManager.addView(bubbleLayout, layoutParams);

            if (PlayerController.getInstance().isPlaying()) {
                Intent intent = new Intent();
                intent.setAction("cn.zenrevik.tingshuls.bubble.playing");
                sendBroadcast(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction("cn.zenrevik.tingshuls.bubble.stop");
                sendBroadcast(intent);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
            stopSelf();
        }
    }

    @Override
    public final void onDestroy() {
        handler.removeMessages(MSG_CHECK_BUBBLE);
        // getParent is non-null only while the view is attached, so removeView is skipped when
        // addView failed.
        if (bubbleLayout != null && bubbleLayout.getParent() != null) {
            windowManager.removeView(bubbleLayout);
        }
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        // A null intent carries no action, so it goes straight to the default handling.
        if (null == intent) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();

        if ("com.play.controller".equals(action)) {
            Log.d(TAG, "onStartCommand()==>>com.play.controller");
            // The bubble is shown before the throttle check, so a filtered tap still makes it
            // visible.
            bubbleLayout.setVisibility(View.VISIBLE);
            if (!Throttle.tryAcquire(TAG)) {
                // 频率过高过滤操作
                return super.onStartCommand(intent, flags, startId);
            }

            // With no current item but a recent book, togglePlay is still called; with neither,
            // a tip toast is shown.
            if (null == PlayerController.getInstance().getCurrentItem()) {
                Log.d(TAG, "onStartCommand()==>>com.play.controller-->Chapter==null");
                if (BookDatabase.getInstance().getLatestRecent() != null) {
                    Log.d(TAG, "onStartCommand()==>>com.play.controller-->book!=null");
                    PlayerController.getInstance().togglePlay();
                } else {
                    CommonUtils.showToast(AppConstants.TIP_PLAYING_NONE);
                }
            } else {
                Log.d(TAG, "onStartCommand()==>>com.play.controller-->pause");
                PlayerController.getInstance().togglePlay();
            }
        }

        if ("com.bubble.stop".equals(action)) {
            Log.d(TAG, "onStartCommand()==>>com.kw.bubble.stop");
            bubbleLayout.setVisibility(View.GONE);
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}

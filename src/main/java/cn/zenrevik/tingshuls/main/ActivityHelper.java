/*
 * Handles back and exit for the main screen. The constructor resolves the device home activity
 * once and applies saved startup preferences. onBackPressed first tries to dismiss a dialog, then
 * pops the fragment back stack, and finally asks before leaving. The exit dialog's buttons lead
 * either to release for teardown or to launchHome to hide the app. The helper keeps the activity
 * it was built with, and that activity must be a MainActivity because the startup settings cast
 * it.
 */
package cn.zenrevik.tingshuls.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import cn.zenrevik.tingshudxb.ui.common.DialogManager;
import cn.zenrevik.tingshudxb.ui.tool.ButtonInfo;
import cn.zenrevik.tingshuls.bubble.BubbleService;
import cn.zenrevik.tingshuls.cache.CacheManager;
import cn.zenrevik.tingshuls.media.MediaBtnReceiver;
import cn.zenrevik.tingshuls.service.KwService;
import cn.zenrevik.tingshuls.util.AppState;
import cn.zenrevik.tingshuls.util.PreferenceUtil;
import cn.zenrevik.tingshuls.util.SettingsManager;
import cn.zenrevik.tingshuls.util.UmengHelper;
import cn.zenrevik.tingshuls.view.MainActivity;

public class ActivityHelper {

    /**
     * Read by ExitConfirmListener, which passes it to release.
     */
    FragmentActivity activity;
    private ResolveInfo homeInfo;

    public ActivityHelper(FragmentActivity a, Bundle b) {
        activity = a;
        PackageManager pm = activity.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN")
                .addCategory(Intent.CATEGORY_HOME);
        // May be null when no activity answers the home intent; launchHome then does nothing.
        homeInfo = pm.resolveActivity(intent, 0);
        applyStartupSettings();
    }

    private void startIntent(Intent intent) {
        // NEW_TASK is added before the start; any failure to start, such as no matching activity,
        // is printed and ignored.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void release(FragmentActivity a) {
        // The headset event is counted before flushEvents so it goes out with this flush.
        if (AppState.SEND_HEADSET_MSG) {
            UmengHelper.countEvent("HeadsetCount");
        }

        try {
            // Throws IllegalArgumentException when the receiver is not registered; setRegistered
            // is then skipped and teardown continues.
            a.unregisterReceiver(MainActivity.mediaBtnReceiver);
            MediaBtnReceiver.setRegistered(a, false);
        } catch (IllegalArgumentException e) {}

        UmengHelper.flushEvents();

        CacheManager.getInstance().saveExpireTimes();

        SettingsManager.flushIfDirty();

        // The service disconnect runs last, after the cache times and settings are saved.
        KwService.disconnect();
    }

    private void applyStartupSettings() {
        MainActivity ma = ((MainActivity) activity);
        ma.setBottomBarVisible(PreferenceUtil.getBoolean("sp_night_model", false));

        boolean showFloat = PreferenceUtil.getBoolean("sp_buble_control", false);
        // The floating control service is started through MainActivity.Instance, not through the
        // helper's activity.
        if (showFloat) {
            MainActivity.Instance.startService(new Intent(MainActivity.Instance, BubbleService.class));
        }
    }

    final void launchHome() {
        if (homeInfo != null) {
            ActivityInfo ai = homeInfo.activityInfo;
            if (ai != null) {
                // Starts the resolved home activity explicitly by package and class name.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(new ComponentName(ai.packageName, ai.name));
                startIntent(intent);
            }
        }
    }

    public final boolean isDialogShowing() {
        return DialogManager.getInstance().isShowing();
    }

    public final void onBackPressed() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // A visible dialog takes the back press; the back stack or the exit dialog is only reached
        // when no dialog was dismissed.
        if (!DialogManager.getInstance().dismissIfShowing()) {
            if (fm.getBackStackEntryCount() > 0) {
                // Pops the top back-stack entry by id; the inclusive flag also removes it.
                fm.popBackStack(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

                // popBackStack only queues its pop, so the entry count below still includes the
                // top entry. With five entries and SUB_FILE_COUNT at 2, the first pop targets
                // index 4 and the second pops index 3 inclusive, leaving three entries. A count
                // above 2 is only decremented.
                if (AppState.SUB_FILE_COUNT > 2) {
                    AppState.SUB_FILE_COUNT--;
                } else if (AppState.SUB_FILE_COUNT == 2) {
                    AppState.SUB_FILE_COUNT = 0;
                    fm.popBackStack(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            } else {
                // When the back stack is empty, the exit dialog offers exit (release), hide
                // (launchHome) or cancel, which has no listener.
                DialogManager.getInstance().show("提示", "您确定要退出么？",
                        new ButtonInfo("确定", new ExitConfirmListener(this)),
                        new ButtonInfo("隐藏", new HomeClickListener(this)),
                        new ButtonInfo("取消", null));
            }
        }
    }

    public final void checkDialogShowing() {

        boolean visible = isDialogShowing();
        if (visible) {
            return;
        }
    }

}

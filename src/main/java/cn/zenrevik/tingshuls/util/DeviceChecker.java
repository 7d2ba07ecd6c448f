package cn.zenrevik.tingshuls.util;

import cn.zenrevik.tingshuls.tracker.AppLogEndpoint;
import cn.zenrevik.tingshuls.view.MainActivity;

import java.util.HashMap;

/**
 * 设备检测工具类
 */
public class DeviceChecker {

    private final static String TAG = "DeviceUtils";

    /**
     * SD卡
     */
    public static final int DEVICE_CHECK_SD = 0x0001;

    /**
     * 网络
     */
    public static final int DEVICE_CHECK_NETWORK = 0x0002;

    /**
     * IP授权
     */
    public static final int DEVICE_CHECK_IP = 0x0004;

    public static int checkDevice(int which) {
        int res = 0;
        if ((which & DEVICE_CHECK_SD) != 0) {
            res |= DeviceChecker.checkSdCard();
        }
        if ((which & DEVICE_CHECK_NETWORK) != 0) {
            res |= checkNetwork();
        }

        if ((which & DEVICE_CHECK_IP) != 0) {

            Thread thread = new Thread(new IpCheckTask());
            thread.setName("IP Check");
            thread.start();
        }

        return res;
    }

    static void reportPhoneNum() {
        String isSendphoneNum = com.umeng.analytics.MobclickAgent.getConfigParams(
                MainActivity.Instance, "IsSendPhoneNum");

        if (!StringUtils.isEmpty(isSendphoneNum)
                && isSendphoneNum.equals("true")
                && !PreferenceUtil.getBoolean(
                AppConstants.SP_HAS_POST_PHONENUM, false)) {
            PhoneInfo phone = new PhoneInfo(MainActivity.Instance);
            String phoneNum = phone.getPhoneNumber();

            if (!StringUtils.isEmpty(phoneNum)) {
                HashMap map = new HashMap();
                map.put("PhNum", phoneNum);
                AppLogEndpoint.PlayLog.trackWithCallback("pn", map,
                        new PhoneNumPostCallback());
            } else {
                // 这里设为true，以避免重复发这个消息
                PreferenceUtil.putBoolean(
                        AppConstants.SP_HAS_POST_PHONENUM, true);
            }
        }
    }

    private static int checkSdCard() {
        int res = 0;
        if (!CommonUtils.isSdCardMounted()) {
            CommonUtils.showToast(AppConstants.TIP_NO_SDCARD_PLAY);
            res |= DEVICE_CHECK_SD;
        }
        return res;
    }

    private static int checkNetwork() {
        int res = 0;
        if (!NetworkStateUtil.isNetworkAvailable()) {
            CommonUtils.showLongToast(AppConstants.TIP_NO_NETWORD);
            res |= DEVICE_CHECK_NETWORK;
        }
        return res;
    }

}

package cn.zenrevik.tingshuls.util;

import cn.zenrevik.tingshuls.api.IpAuthRequest;
import cn.zenrevik.tingshuls.model.SettingItem;

class IpCheckTask implements Runnable {

    @Override
    public void run() {
        try {

            // 获取ip限制设置
            SettingItem item = new IpAuthRequest().check();

            if (item != null) {
                AppConstants.IP_AUTHORIZED = item.enabled;
                AppConstants.IP_DOMAIN = item.subtitle;
                AppConstants.IP_CLIENT_IP = item.title;

                // 存储
                PreferenceUtil.putBoolean(AppConstants.SP_IP_AUTHORIZED,
                        item.enabled);
                PreferenceUtil
                        .putString(AppConstants.SP_IP_DOMAIN, item.subtitle);
                PreferenceUtil.putString(AppConstants.SP_IP_CLIENT_IP,
                        item.title);
            } else {
                AppConstants.IP_AUTHORIZED = PreferenceUtil.getBoolean(
                        AppConstants.SP_IP_AUTHORIZED, true);
                AppConstants.IP_DOMAIN = PreferenceUtil
                        .getString(AppConstants.SP_IP_DOMAIN, "");
                AppConstants.IP_CLIENT_IP = PreferenceUtil.getString(
                        AppConstants.SP_IP_CLIENT_IP, "");
            }

            LogUtil.logDebug("DeviceUtils", ",ip="
                    + AppConstants.IP_AUTHORIZED + AppConstants.IP_CLIENT_IP
                    + AppConstants.IP_DOMAIN);

            // 上报手机号
            DeviceChecker.reportPhoneNum();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

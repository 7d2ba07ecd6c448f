/*
 * Refreshes NetworkStateUtil's static network and Wi-Fi flags, and posts a NetworkChangeNotifier
 * to the app observers through the EventBus only when either flag changed.
 */
package cn.zenrevik.tingshuls.util;

import android.content.Context;

import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.message.EventType;

/**
 * 检测网络变化，网络状态改变时通知观察者。
 */
class NetworkChangeRunnable implements Runnable {
    final NetworkStateUtil owner;
    private final Context context;

    NetworkChangeRunnable(NetworkStateUtil owner, Context context) {

        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        // The old values must be read before refreshState overwrites them, or no change could be
        // detected.
        final boolean en = NetworkStateUtil.networkAvailable;
        final boolean ew = NetworkStateUtil.wifiAvailable;

        NetworkStateUtil.refreshState(context);

        if (en != NetworkStateUtil.networkAvailable || ew != NetworkStateUtil.wifiAvailable) {
            // 网络变化
            EventBus.getInstance().asyncNotify(EventType.OBSERVER_APP, new NetworkChangeNotifier(this));
        }
    }
}

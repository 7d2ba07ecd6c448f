/*
 * A MessageDispatch that, when handled, casts its current target to AppObserver and passes it
 * NetworkStateUtil's network and Wi-Fi flags.
 */
package cn.zenrevik.tingshuls.util;

import cn.zenrevik.tingshuls.listener.AppObserver;
import cn.zenrevik.tingshuls.message.MessageDispatch;

/**
 * 通知App观察者网络变化
 */
class NetworkChangeNotifier extends MessageDispatch {
    final NetworkChangeRunnable outer;

    NetworkChangeNotifier(NetworkChangeRunnable runnable) {
        this.outer = runnable;
    }

    @Override
    public void handle() {
        ((AppObserver) current).onNetworkChanged(NetworkStateUtil.networkAvailable, NetworkStateUtil.wifiAvailable);
    }
}

package cn.zenrevik.tingshuls.service;

import cn.zenrevik.tingshuls.listener.AppObserver;
import cn.zenrevik.tingshuls.message.MessageDispatch;

/**
 * On an OBSERVER_APP event, calls onServiceConnected on the current dispatch target, cast to the
 * AppObserver.
 */
class PauseObserver extends MessageDispatch {
    final ServiceConn connection;

    PauseObserver(ServiceConn conn) {
        connection = conn;
    }

    @Override
    public void handle() {
        ((AppObserver) current).onServiceConnected();
    }

}

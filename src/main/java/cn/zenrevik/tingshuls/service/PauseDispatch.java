package cn.zenrevik.tingshuls.service;

import cn.zenrevik.tingshuls.listener.AppObserver;
import cn.zenrevik.tingshuls.message.MessageDispatch;

/**
 * On an OBSERVER_APP event, calls onServiceConnected on the current dispatch target, cast to the
 * AppObserver.
 */
class PauseDispatch extends MessageDispatch {
    final ServiceConn connection;

    PauseDispatch(ServiceConn conn) {
        connection = conn;
    }

    @Override
    public void handle() {
        ((AppObserver) current).onServiceConnected();
    }

}

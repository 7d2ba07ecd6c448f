package cn.zenrevik.tingshuls.util;

import cn.zenrevik.tingshuls.listener.AppObserver;
import cn.zenrevik.tingshuls.message.MessageDispatch;

/**
 * 通知App观察者应用退出
 */
class AppExitNotifier extends MessageDispatch {

    @Override
    public void handle() {
        ((AppObserver) current).onAppExit();
    }
}

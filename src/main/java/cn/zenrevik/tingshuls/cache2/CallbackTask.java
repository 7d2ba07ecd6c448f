/*
 * Message task that delivers one stored value to a ResultListener when handle runs, so a result
 * computed on another thread reaches the listener through the message system.
 */
package cn.zenrevik.tingshuls.cache2;

import cn.zenrevik.tingshuls.callback.ResultListener;
import cn.zenrevik.tingshuls.message.MessageTask;

class CallbackTask extends MessageTask {
    private final ResultListener callback;
    final LocalDataManager owner;
    private final Object value;

    CallbackTask(LocalDataManager localDataManager, ResultListener resultListener, Object obj) {
        this.owner = localDataManager;
        this.callback = resultListener;
        this.value = obj;
    }

    @Override
    public void handle() {
        this.callback.onResult(this.value);
    }
}

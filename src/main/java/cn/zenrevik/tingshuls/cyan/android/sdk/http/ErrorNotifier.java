/*
 * Event posted by RequestTask.postError. When handled, it passes the task's stored error to the
 * task's callback, if one is set; postError stores that error before posting.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.http;

import cn.zenrevik.tingshuls.message.MessageTask;

class ErrorNotifier extends MessageTask {
    final RequestTask owner;

    ErrorNotifier(RequestTask owner) {
        this.owner = owner;
    }

    @Override
    public void handle() {
        if (owner.callback != null) {
            owner.callback.onError(owner.error);
        }
    }
}

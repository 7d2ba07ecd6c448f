/*
 * Event posted by RequestTask.postSuccess that carries the parsed response and, when handled,
 * passes it to the task's callback if one is set.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.http;

import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.BaseResponse;
import cn.zenrevik.tingshuls.message.MessageTask;

class SuccessNotifier extends MessageTask {
    final RequestTask owner;
    private final BaseResponse result;

    SuccessNotifier(RequestTask owner, BaseResponse result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void handle() {
        if (owner.callback != null) {
            owner.callback.onSuccess(result);
        }
    }
}

/*
 * Pairs a request with its callback. execute hands a RequestRunner to ThreadPool, and the runner
 * calls postSuccess or postError. These post notifier events on the EventBus, and handling those
 * events invokes the callback.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.http;

import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.BaseResponse;
import cn.zenrevik.tingshuls.util.ThreadPool;
import cn.zenrevik.tingshuls.util.TaskPriority;
import cn.zenrevik.tingshuls.message.EventBus;

public class RequestTask {


    ApiRequest request;

    ResultCallback callback;

    CyanException error;


    public RequestTask(ApiRequest request, ResultCallback callback) {
        this.request = request;
        this.callback = callback;
    }


    void postSuccess(BaseResponse result) {
        EventBus.getInstance().post(new SuccessNotifier(this, result));
    }

    void postError(CyanException error) {
        // Stored before posting because ErrorNotifier reads it from this task when handled.
        this.error = error;
        EventBus.getInstance().post(new ErrorNotifier(this));

    }

    public void execute() {
        // A null request is reported at once on the calling thread with code -1, bypassing
        // ThreadPool and EventBus.
        if (request == null) {
            if (callback != null) {
                CyanException error = new CyanException("request is null", -1);
                callback.onError(error);
            }
        } else {
            ThreadPool.runThread(TaskPriority.IMMEDIATELY, new RequestRunner(this));
        }

    }


}

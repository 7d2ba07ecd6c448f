/*
 * Worker body that executes a task's request off the calling thread and posts exactly one outcome
 * through the task. That outcome is a thrown CyanException, a parse error for a null result, a
 * positive server error code, or success.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.http;

import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.BaseResponse;

class RequestRunner implements Runnable {
    final RequestTask owner;

    RequestRunner(RequestTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        BaseResponse parseResult;
        try {
            parseResult = owner.request.execute();
        } catch (CyanException e) {
            owner.postError(e);
            return;
        }

        if (parseResult == null) {
            owner.postError(new CyanException("数据解析错误", CyanException.CE_PARSE_ERROR));
        } else {

            // Only codes above zero count as server errors; a value of 0 or below is delivered as
            // success.
            if (parseResult.errorCode > 0) {
                owner.postError(new CyanException(parseResult.errorMessage, parseResult.errorCode));
                return;
            }
            owner.postSuccess(parseResult);
        }
    }
}

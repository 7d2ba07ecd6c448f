/*
 * Runnable that passes the failed HttpResult to the request's errorCallback when the main handler
 * runs it.
 */
package cn.zenrevik.tingshuls.api;

import cn.zenrevik.tingshuls.http.HttpResult;

class FailureNotifier
    implements Runnable
{
    final CachedHttpRequest request;
    private final HttpResult response;

    FailureNotifier(CachedHttpRequest request, HttpResult response)
    {
        this.request = request;
        this.response = response;
    }

    @Override
    public void run()
    {
        this.request.errorCallback.onError(this.response);
    }
}

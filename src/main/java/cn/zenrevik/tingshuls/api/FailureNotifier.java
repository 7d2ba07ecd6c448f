package cn.zenrevik.tingshuls.api;

import cn.zenrevik.tingshuls.http.ErrorInfo;

/**
 * Runs on the main handler and reads errorCallback at run time, after notifyError checked it for
 * null.
 */
class FailureNotifier
    implements Runnable
{
    final CachedHttpRequest request;
    private final ErrorInfo response;

    FailureNotifier(CachedHttpRequest request, ErrorInfo response)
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

/*
 * Runnable that passes decoded response data to the request's responseCallback when the main
 * handler runs it.
 */
package cn.zenrevik.tingshuls.api;

class ResponseNotifier
    implements Runnable
{
    private final Object data;
    final CachedHttpRequest request;

    ResponseNotifier(CachedHttpRequest request, Object data)
    {
        this.request = request;
        this.data = data;
    }

    @Override
    public void run()
    {
        this.request.responseCallback.onJsonResult(this.data);
    }
}

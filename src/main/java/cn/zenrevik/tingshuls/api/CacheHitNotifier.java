/*
 * Runnable that hands a decoded cache entry to the request's cacheCallback when the main handler
 * runs it.
 */
package cn.zenrevik.tingshuls.api;

class CacheHitNotifier
    implements Runnable
{
    private final Object data;
    final CachedHttpRequest request;

    CacheHitNotifier(CachedHttpRequest request, Object data)
    {
        this.request = request;
        this.data = data;
    }

    @Override
    public void run()
    {
        this.request.cacheCallback.onResult(this.data);
    }
}

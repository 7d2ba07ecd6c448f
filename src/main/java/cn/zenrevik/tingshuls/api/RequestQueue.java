/*
 * Singleton that creates CachedHttpRequest tasks with a chosen codec: JSON by default, Zip through
 * newAlternateRequest. request builds a default task, queues it through loadWithCacheFlag and
 * returns it so the caller can cancel it.
 */
package cn.zenrevik.tingshuls.api;

import cn.zenrevik.tingshuls.codec.JsonTranslater;
import cn.zenrevik.tingshuls.codec.ZipTranslater;

public class RequestQueue
{
    private static final RequestQueue instance = new RequestQueue();

    public static RequestQueue getInstance()
    {
        return instance;
    }

    /**
     * Runs the request on a new default (JSON) request object.
     */
    public CachedHttpRequest request(NetRequest request, OnResult onResult, boolean cacheReturn, OnJsonResult onJsonResult, OnError onError)
    {
        CachedHttpRequest task = newDefaultRequest();
        task.loadWithCacheFlag(request, onResult, cacheReturn, onJsonResult, onError);
        return task;
    }

    public static CachedHttpRequest newAlternateRequest()
    {
        return new CachedHttpRequest(ZipTranslater.getInstance());
    }

    public static CachedHttpRequest newDefaultRequest()
    {
        return new CachedHttpRequest(JsonTranslater.getInstance());
    }
}

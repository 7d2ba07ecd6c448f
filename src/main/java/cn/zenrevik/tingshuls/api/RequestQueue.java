package cn.zenrevik.tingshuls.api;

import cn.zenrevik.tingshuls.codec.JsonTranslater;
import cn.zenrevik.tingshuls.codec.ZipTranslater;

/**
 * Each call returns a new instance, because a request holds its own state. The two factories
 * differ only in codec.
 */
public class RequestQueue
{
    public static CachedHttpRequest newAlternateRequest()
    {
        return new CachedHttpRequest(ZipTranslater.getInstance());
    }

    public static CachedHttpRequest newDefaultRequest()
    {
        return new CachedHttpRequest(JsonTranslater.getInstance());
    }
}

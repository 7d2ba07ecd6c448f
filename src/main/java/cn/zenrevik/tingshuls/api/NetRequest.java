/*
 * Describes one cacheable request: the URL to fetch, the key naming its cache entry and stored
 * sig, and an expiry pair that CachedHttpRequest passes unchanged to CacheManager.putBytes.
 */
package cn.zenrevik.tingshuls.api;

public class NetRequest
{
    private String cacheKey;
    /**
     * The default pair is 86400 with 1, the same pair setCacheTime(86400) sets.
     */
    private int expireGranu = 86400;
    private int expireValue = 1;
    private String url;
    private int pageSize;

    public String getCacheKey()
    {
        return this.cacheKey;
    }

    public int getExpireGranu()
    {
        return this.expireGranu;
    }

    public int getExpireValue()
    {
        return this.expireValue;
    }

    public String getUrl()
    {
        return this.url;
    }

    public void setCacheKey(String cacheKey)
    {
        this.cacheKey = cacheKey;
    }

    public void setExpireGranu(int expireGranu)
    {
        this.expireGranu = expireGranu;
    }

    public void setExpireValue(int expireValue)
    {
        this.expireValue = expireValue;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * Requests with the same parameters share a tag; it keys the cache and the stored sig.
     */
    public void setTag(String tag)
    {
        setCacheKey(tag);
    }

    /**
     * Overwrites the granularity with the given count and resets the value to 1, e.g.
     * setCacheTime(600) gives (600, 1).
     */
    public void setCacheTime(int seconds)
    {
        this.expireGranu = seconds;
        this.expireValue = 1;
    }

    public int getPageSize()
    {
        return this.pageSize;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    @Override
    public String toString()
    {
        return "KwUrl [_cacheKey=" + this.cacheKey + ", _expireGranu=" + this.expireGranu + ", _expireValue=" + this.expireValue + ", _url=" + this.url + "]";
    }
}

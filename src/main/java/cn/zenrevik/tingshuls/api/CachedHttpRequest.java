/*
 * Runs one cached HTTP GET as a MessageTask on the NET thread pool and reports through three
 * callbacks, each posted to the main handler. A load method stores the request and callbacks in
 * fields and submits this task; handle may then deliver a decoded cache entry, fetch the URL with
 * up to four attempts, decode the body with the Translater, deliver it, and store it back along
 * with its sig. Cache reading and writing both depend on cacheCallback being set, and prepareUrl
 * ties the stored sig to the cache expiry.
 */
package cn.zenrevik.tingshuls.api;

import android.os.Handler;

import cn.zenrevik.tingshuls.App;
import cn.zenrevik.tingshuls.cache.CacheManager;
import cn.zenrevik.tingshuls.codec.ParsedResult;
import cn.zenrevik.tingshuls.codec.Translater;
import cn.zenrevik.tingshuls.http.HttpResult;
import cn.zenrevik.tingshuls.http.HttpRequest;
import cn.zenrevik.tingshuls.message.MessageTask;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.NetworkStateUtil;
import cn.zenrevik.tingshuls.util.StringUtils;
import cn.zenrevik.tingshuls.util.TaskPriority;
import cn.zenrevik.tingshuls.util.ThreadPool;

public class CachedHttpRequest extends MessageTask
{
    /**
     * Caps the retry loop in handle: at most four HTTP requests per run.
     */
    private static final int MAX_ATTEMPTS = 4;
    private static String logTag = "KwHttpRequest";
    private static final String PARSE_ERROR_MESSAGE = "数据解析错误";
    /**
     * When true and a decoded cache entry is still unexpired, handle stops after delivering it and
     * makes no network request.
     */
    private boolean cacheReturn;
    /**
     * Besides receiving cache hits, a non-null value is what enables both the cache read and the
     * cache write in handle.
     */
    OnResult cacheCallback;
    /**
     * Checked only after the retry loop, so requests still run; a cancelled run with a successful
     * response falls into the error branch and reaches errorCallback.
     */
    private boolean cancelled = false;
    private Translater codec;
    OnError errorCallback;
    private Object extra;
    /**
     * All three callbacks are posted through this handler rather than called on the worker thread.
     */
    private Handler mainHandler = App.getMainHandler();
    /**
     * Set only by loadWithOptions and never reset by the other load methods; it skips the cache
     * read, but a successful response is still written.
     */
    private boolean noCacheRead;
    OnJsonResult responseCallback;
    private NetRequest urlInfo;

    public CachedHttpRequest(Translater translater)
    {
        this.codec = translater;
    }

    /**
     * A no-op without an error callback; FailureNotifier reads request.errorCallback when it runs,
     * not when it is posted.
     */
    private void notifyError(HttpResult errorInfo)
    {
        if (this.errorCallback != null)
            this.mainHandler.post(new FailureNotifier(this, errorInfo));
    }

    /**
     * Returns whether a post happened; handle ignores the result.
     */
    private boolean notifyCacheHit(Object data)
    {
        if (this.cacheCallback != null)
        {
            this.mainHandler.post(new CacheHitNotifier(this, data));
            return true;
        }
        return false;
    }

    private void notifySuccess(Object data)
    {
        if (this.responseCallback != null)
            this.mainHandler.post(new ResponseNotifier(this, data));
    }

    /**
     * Only a still-valid cache entry sends its stored sig, and an expired entry has its sig
     * removed. The sig is joined with "&", so the URL must already carry a query string. The
     * NetRequest keeps its base URL, so a reused request gets one sig.
     */
    private String prepareUrl()
    {
        String url = this.urlInfo.getUrl();
        if (!CacheManager.getInstance().isExpired("HTTP_CACHE", this.urlInfo.getCacheKey()))
        {
            String sig = HttpCacheUtil.readCache(this.urlInfo.getCacheKey());
            if (!StringUtils.isEmpty(sig))
                url = url + "&sig=" + sig;
        }
        else
        {
            HttpCacheUtil.removeCache(this.urlInfo.getCacheKey());
        }
        return url;
    }

    public void cancel()
    {
        this.cancelled = true;
    }

    @Override
    public void handle()
    {
        byte[] cachedBytes = null;
        if ((!this.noCacheRead) && (this.cacheCallback != null))
        {
            if (0 == 0)
                cachedBytes = CacheManager.getInstance().getBytes("HTTP_CACHE", this.urlInfo.getCacheKey());
            if (cachedBytes != null)
            {
                Object cached = this.codec.decodeRaw(cachedBytes);
                if (cached != null)
                {
                    notifyCacheHit(cached);
                    // An expired entry is still delivered, then the fetch continues, so
                    // cacheCallback can get older data before responseCallback gets the fresh
                    // result.
                    if ((this.cacheReturn) && (!CacheManager.getInstance().isExpired("HTTP_CACHE", this.urlInfo.getCacheKey())))
                    {
                        LogUtil.logError("ADF", "CACHE_RETURN");
                        return;
                    }
                }
            }
        }
        if (!NetworkStateUtil.isAvailable())
        {
            // Only the message is set on this result; no status code is filled in.
            HttpResult networkError = new HttpResult();
            networkError.message = "Network is not avaliable";
            notifyError(networkError);
            return;
        }
        // Built after the network check, so prepareUrl's removal of an expired sig only happens
        // when a fetch is attempted.
        String url = prepareUrl();
        LogUtil.logError(logTag, "get :" + url);
        int attempts = 0;
        HttpResult response;
        // A new HttpRequest with a 20000 ms timeout per attempt; e.g. fail, fail, success stops
        // after three attempts, and four failures end the loop with the last response.
        do
        {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setTimeout(20000L);
            response = httpRequest.request(url);
            attempts++;
            LogUtil.logError(logTag, "No." + attempts + " return:" + url);
        }
        while (((response == null) || (!response.isSuccess())) && (attempts < MAX_ATTEMPTS));
        if ((response.isSuccess()) && (response.data != null) && (!this.cancelled))
        {
            ParsedResult parsed = this.codec.decode(response.data);
            if ((parsed != null) && (parsed.data != null))
            {
                notifySuccess(parsed.data);
                // Only results with ret 200 are cached; other ret values still reach
                // responseCallback but are not stored.
                if ((this.cacheCallback != null) && (parsed.ret == 200))
                {
                    byte[] encoded = this.codec.encode(parsed.data);
                    if (encoded != null)
                    {
                        // Stores the re-encoded data, not the raw body, under the cache key with
                        // the NetRequest expiry; the sig goes to preferences for prepareUrl's next
                        // call.
                        CacheManager.getInstance().putBytes("HTTP_CACHE", this.urlInfo.getExpireGranu(), this.urlInfo.getExpireValue(), this.urlInfo.getCacheKey(), encoded);
                        if (!StringUtils.isEmpty(parsed.sign))
                            HttpCacheUtil.writeCache(this.urlInfo.getCacheKey(), parsed.sign);
                    }
                }
            }
            else
            {
                LogUtil.logError(logTag, "失败：" + response.content);
                // The message is overwritten on the same response object before it is passed to
                // the error callback.
                response.message = "数据解析错误";
                notifyError(response);
            }
        }
        else
        {
            LogUtil.logError(logTag, url + "\r\n" + response.code + "\r\r" + response.message);
            notifyError(response);
        }
    }

    /**
     * Reads and writes the cache when onResult is set, never returns early from the cache, and
     * stores no extra.
     */
    public void load(NetRequest request, OnResult onResult, OnJsonResult onJsonResult, OnError onError)
    {
        loadWithExtraFlag(request, null, onResult, false, onJsonResult, onError);
    }

    /**
     * Without a cacheCallback the cache is neither read nor written.
     */
    public void loadSimple(NetRequest request, OnJsonResult onJsonResult, OnError onError)
    {
        load(request, null, onJsonResult, onError);
    }

    public void loadWithCacheFlag(NetRequest request, OnResult onResult, boolean cacheReturn, OnJsonResult onJsonResult, OnError onError)
    {
        loadWithExtraFlag(request, null, onResult, cacheReturn, onJsonResult, onError);
    }

    public void loadWithExtra(NetRequest request, Object extra, OnResult onResult, OnJsonResult onJsonResult, OnError onError)
    {
        loadWithExtraFlag(request, extra, onResult, false, onJsonResult, onError);
    }

    /**
     * All load variants except loadWithOptions end here; the fields are overwritten and this
     * object itself is submitted, so a second call before the first run starts changes what that
     * run uses.
     */
    public void loadWithExtraFlag(NetRequest request, Object extra, OnResult onResult, boolean cacheReturn, OnJsonResult onJsonResult, OnError onError)
    {
        this.urlInfo = request;
        this.extra = extra;
        this.cacheCallback = onResult;
        this.responseCallback = onJsonResult;
        this.errorCallback = onError;
        this.cacheReturn = cacheReturn;
        ThreadPool.submit(TaskPriority.NET, this);
    }

    public void loadWithExtraNoCache(NetRequest request, Object extra, OnJsonResult onJsonResult, OnError onError)
    {
        loadWithExtra(request, extra, null, onJsonResult, onError);
    }

    /**
     * The only path that sets noCacheRead; it leaves extra as it was.
     */
    public void loadWithOptions(NetRequest request, OnResult onResult, boolean cacheReturn, OnJsonResult onJsonResult, OnError onError, boolean noCacheRead)
    {
        this.urlInfo = request;
        this.cacheCallback = onResult;
        this.responseCallback = onJsonResult;
        this.errorCallback = onError;
        this.cacheReturn = cacheReturn;
        this.noCacheRead = noCacheRead;
        ThreadPool.submit(TaskPriority.NET, this);
    }
}

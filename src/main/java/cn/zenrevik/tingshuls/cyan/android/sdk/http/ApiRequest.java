/*
 * Describes one API call (URL, parameters, HTTP method and response parser) and runs it on the
 * calling thread. execute sends the request through the HttpHelper method that matches the HTTP
 * method. It then passes the body text and parser to JsonUtils to build a BaseResponse. Multipart
 * requests also carry a file and its part name.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.http;

import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.BaseResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.parse.ResponseParser;
import cn.zenrevik.tingshuls.cyan.android.sdk.support.JsonUtils;
import cn.zenrevik.tingshuls.util.LogUtil;

import java.io.File;
import java.util.Map;

public class ApiRequest {

    private static final String LOG_TAG = "CyanRequest";
    private String url;
    private Map params;
    private HttpMethod method;
    private ResponseParser responseParser;
    /**
     * 文件相关信息
     */
    private String partName;
    private File file;


    protected ApiRequest(String url, Map params, HttpMethod method, ResponseParser responseParser) {
        this.url = url;
        this.params = params;
        this.method = method;
        this.responseParser = responseParser;
    }


    /**
     * Always uses MULTI; partName and file stay null for requests built by the other constructor.
     */
    protected ApiRequest(String url, Map params, File file, String partName, ResponseParser responseParser) {
        this.url = url;
        this.params = params;
        this.method = HttpMethod.MULTI;
        this.partName = partName;
        this.file = file;
        this.responseParser = responseParser;
    }


    /**
     * Runs synchronously. Network and encoding errors propagate as CyanException, while any parse
     * failure is logged and returns null, which RequestRunner reports as CE_PARSE_ERROR.
     */
    public BaseResponse execute() throws CyanException {
        String result = null;
        // method must be non-null, since switching on a null enum throws NullPointerException.
        switch (method) {
            case POST:
                result = HttpHelper.httpPostForm(url, params);
                break;
            case GET:
                result = HttpHelper.httpGet(url, params);
                break;
            case MULTI:
                result = HttpHelper.httpPostMultipart(url, params, partName, file);
                break;
        }
        BaseResponse responseData;
        try {
            // A parser result that is not a BaseResponse throws ClassCastException here and, like
            // any parse error, ends as null.
            responseData = (BaseResponse) JsonUtils.parseJson(result, responseParser);
        } catch (Exception e) {
            LogUtil.logThrowable(LOG_TAG, e);
            responseData = null;
        }
        return responseData;
    }
}

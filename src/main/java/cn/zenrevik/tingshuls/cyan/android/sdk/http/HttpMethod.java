package cn.zenrevik.tingshuls.cyan.android.sdk.http;

/**
 * 请求方式
 *
 */
public enum HttpMethod {
    POST, //表单提交
    GET, //Get查询
    /**
     * Routes to httpPostMultipart and is set only by ApiRequest's file constructor.
     */
    MULTI //多媒体分部文件数据提交
}

package cn.zenrevik.tingshuls.cyan.android.sdk.http.response;

/**
 * 所有接口应答的公共字段: errorCode大于0时为服务端错误
 */
public class BaseResponse {

    /**
     * Set from error_code by JsonParser.parse, and 0 when that field is absent.
     */
    public int errorCode;

    public String errorMessage;
}

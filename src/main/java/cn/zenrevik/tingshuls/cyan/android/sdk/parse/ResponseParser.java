/*
 * Converts a response JSON object; ApiRequest casts the result to BaseResponse, so any other type
 * becomes null.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.parse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把接口应答的JSON对象解析为BaseResponse的子类
 */
public interface ResponseParser {

    Object parse(JSONObject json) throws JSONException;
}

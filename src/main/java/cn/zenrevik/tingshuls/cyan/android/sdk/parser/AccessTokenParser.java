package cn.zenrevik.tingshuls.cyan.android.sdk.parser;

import org.json.JSONObject;

import cn.zenrevik.tingshuls.cyan.android.sdk.entity.AccessToken;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.BaseResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.parse.ResponseParser;

/**
 * accesstoken: access_token, expires_in
 */
public class AccessTokenParser extends JsonParser {

    public static ResponseParser create() {
        return new AccessTokenParser();
    }

    @Override
    BaseResponse read(JSONObject json) {
        // JsonParser.parse fills in the error fields afterwards.
        AccessToken response = new AccessToken();
        // A missing access_token gives null, and a missing expires_in gives 0.
        response.token = json.optString("access_token", null);
        response.expiresIn = json.optLong("expires_in");
        return response;
    }
}

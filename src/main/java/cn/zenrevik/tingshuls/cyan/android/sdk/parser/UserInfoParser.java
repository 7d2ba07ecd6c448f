package cn.zenrevik.tingshuls.cyan.android.sdk.parser;

import org.json.JSONObject;

import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.UserInfoResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.BaseResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.parse.ResponseParser;

/**
 * user/info: user_id, nickname, img_url, profile_url
 */
public class UserInfoParser extends JsonParser {

    public static ResponseParser create() {
        return new UserInfoParser();
    }

    @Override
    BaseResponse read(JSONObject json) {
        UserInfoResponse response = new UserInfoResponse();
        // A missing user_id gives 0. Missing strings give null rather than an empty string, so
        // callers must check for null before display.
        response.userId = json.optLong("user_id");
        response.nickname = json.optString("nickname", null);
        response.imgUrl = json.optString("img_url", null);
        response.profileUrl = json.optString("profile_url", null);
        return response;
    }
}

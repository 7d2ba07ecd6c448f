package cn.zenrevik.tingshuls.cyan.android.sdk.parser;

import org.json.JSONObject;

import cn.zenrevik.tingshuls.cyan.android.sdk.entity.UserInfo;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.BaseResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.parse.ResponseParser;

/**
 * sdk-account-bind: user_id
 */
public class BindAccountParser extends JsonParser {

    public static ResponseParser create() {
        return new BindAccountParser();
    }

    @Override
    BaseResponse read(JSONObject json) {
        UserInfo response = new UserInfo();
        // A missing user_id gives 0. BindAccountCallback copies this value onto sdk.userInfo
        // before it fetches the token.
        response.userId = json.optLong("user_id");
        return response;
    }
}

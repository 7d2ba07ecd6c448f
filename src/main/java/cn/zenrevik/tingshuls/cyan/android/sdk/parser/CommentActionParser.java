package cn.zenrevik.tingshuls.cyan.android.sdk.parser;

import org.json.JSONObject;

import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.ActionResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.BaseResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.parse.ResponseParser;

/**
 * comment/action: count (顶数或踩数)
 */
public class CommentActionParser extends JsonParser {

    public static ResponseParser create() {
        return new CommentActionParser();
    }

    @Override
    BaseResponse read(JSONObject json) {
        ActionResponse response = new ActionResponse();
        // A missing count gives 0, which looks the same as a real zero. JsonParser.parse sets the
        // error fields later.
        response.count = json.optInt("count");
        return response;
    }
}

package cn.zenrevik.tingshuls.cyan.android.sdk.parser;

import java.util.Iterator;

import org.json.JSONObject;

import cn.zenrevik.tingshuls.cyan.android.sdk.entity.TopicCount;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.TopicCountResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.BaseResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.parse.ResponseParser;

/**
 * topic/count: result {键: {id, sid, sum, comments, shares, likes, parts}}
 */
public class TopicCountParser extends JsonParser {

    public static ResponseParser create() {
        return new TopicCountParser();
    }

    @Override
    BaseResponse read(JSONObject json) {
        TopicCountResponse response = new TopicCountResponse();
        JSONObject result = json.optJSONObject("result");
        // A missing result object gives an empty map, not an error.
        Iterator keys = result == null ? null : result.keys();
        while (keys != null && keys.hasNext()) {
            // The iterator is raw here, so each key is cast to String.
            String key = (String) keys.next();
            JSONObject item = result.optJSONObject(key);
            TopicCount count = new TopicCount();
            // Each missing numeric field becomes 0, and a missing sid becomes null.
            count.topicId = item.optLong("id");
            count.sid = item.optString("sid", null);
            count.sum = item.optInt("sum");
            count.comments = item.optInt("comments");
            count.shares = item.optInt("shares");
            count.likes = item.optInt("likes");
            count.parts = item.optInt("parts");
            // Keys of one JSON object are unique, so no entry overwrites another.
            response.topics.put(key, count);
        }
        return response;
    }
}

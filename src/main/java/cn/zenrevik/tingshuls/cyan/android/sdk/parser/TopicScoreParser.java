package cn.zenrevik.tingshuls.cyan.android.sdk.parser;

import org.json.JSONObject;

import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.ScoreResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.BaseResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.parse.ResponseParser;

/**
 * topic/ext/score: score (平均分), count (评分人数)
 */
public class TopicScoreParser extends JsonParser {

    public static ResponseParser create() {
        return new TopicScoreParser();
    }

    @Override
    BaseResponse read(JSONObject json) {
        ScoreResponse response = new ScoreResponse();
        // The double is narrowed to float, which keeps about 7 significant digits. A missing score
        // or count gives 0.
        response.score = (float) json.optDouble("score", 0);
        response.count = json.optInt("count");
        return response;
    }
}

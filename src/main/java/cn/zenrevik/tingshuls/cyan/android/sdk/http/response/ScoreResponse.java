package cn.zenrevik.tingshuls.cyan.android.sdk.http.response;

/**
 * topic的评分: 平均分和评分人数
 */
public class ScoreResponse extends BaseResponse {

    /**
     * Parsed from a double and narrowed to float; it is 0 when missing.
     */
    public float score;

    public int count;
}

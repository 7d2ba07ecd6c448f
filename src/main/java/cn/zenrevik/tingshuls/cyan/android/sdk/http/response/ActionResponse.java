package cn.zenrevik.tingshuls.cyan.android.sdk.http.response;

/**
 * 顶/踩之后该评论的顶数或踩数
 */
public class ActionResponse extends BaseResponse {

    public int count;
}

package cn.zenrevik.tingshuls.cyan.android.sdk.http.response;

/**
 * 当前用户信息
 */
public class UserInfoResponse extends BaseResponse {

    /**
     * Each field defaults to 0 or null when the response omits it.
     */
    public long userId;

    public String nickname;

    public String imgUrl;

    public String profileUrl;
}

/*
 * Absolute HTTPS endpoints of the remote comment service. They are grouped as topic and comment
 * reads, authorization and account calls, comment actions and uploads, scores, and one statistics
 * endpoint. Being interface fields, they are implicitly public static final, so any class reads
 * them directly, as the stat task does with STAT_URL.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.support;

/**
 * 接口地址
 */
public interface ApiUrls {
    /**
     * Topic load endpoint; the other topic endpoints below share its base path and differ only in
     * the trailing segments.
     */
    String TOPIC_LOAD = "https://changyan.sohu.com/api/2/topic/load";
    //查询评论数api
    String TOPIC_COUNT = "https://changyan.sohu.com/api/2/topic/count";
    //评论内容
    String TOPIC_COMMENTS = "https://changyan.sohu.com/api/2/topic/comments";
    //最近回复
    String COMMENT_REPLIES = "https://changyan.sohu.com/api/2/comment/replies";

    //授权
    String OAUTH_CODE = "https://changyan.sohu.com/api/oauth2/authorize";
    //获取token的地址
    String GET_ACCESSTOKEN = "https://changyan.sohu.com/inner/api/accesstoken";
    //获取access_token
    String OAUTH_TOKEN = "https://changyan.sohu.com/api/oauth2/token";
    //用户扩展信息
    String USER_INFO = "https://changyan.sohu.com/api/2/user/info";
    //绑定用户
    String SDK_BIND_ACCOUNT = "https://changyan.sohu.com/inner/api/sdk-account-bind";
    //用户评论分页
    String USER_REPLIES = "https://changyan.sohu.com/api/2/user/replies";

    //评论api
    String SUBMIT_COMMENT = "https://changyan.sohu.com/api/2/comment/submit";
    //赞
    String COMMENT_ACTION = "https://changyan.sohu.com/api/2/comment/action";
    //转发api
    String SHARE_COMMENT = "https://changyan.sohu.com/api/2/comment/share";
    //上传图片
    String UPLOAD_ATTACH = "https://changyan.sohu.com/api/2/comment/attachment";
    //评分
    String GET_SCORE = "https://changyan.sohu.com/api/2/topic/ext/score";
    //最近评分用户
    String LATEST_SCORE_COMMENTS = "https://changyan.sohu.com/api/2/topic/ext/score/comments";
    //统计接口
    String STAT_URL = "https://changyan.sohu.com/stat/uvstat";
}

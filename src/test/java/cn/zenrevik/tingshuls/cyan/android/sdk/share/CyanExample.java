package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.stub.StubServers;
import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.cyan.android.sdk.entity.CommentThread;
import cn.zenrevik.tingshuls.cyan.android.sdk.entity.UserInfo;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.ActionResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.ReplyResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.SubmitResult;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.TopicCountResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.share.CyanSdkTest.Result;
import cn.zenrevik.tingshuls.cyan.android.sdk.support.DeviceType;
import cn.zenrevik.tingshuls.cyan.android.sdk.support.ParamUtils;

/** README example (not part of the suite): mvn -q test -Dtest=CyanExample */
@RunWith(AppTestRunner.class)
public class CyanExample {
    @Test
    public void run() throws Exception {
        // Started before the SDK is set up and used.
        StubServers.start();                         // the stand-ins, the comments server among them
        CyanSdk.init("demo-app", "demo-key", "", "", new ShareConfig());
        CyanSdk sdk = CyanSdk.getInstance(RuntimeEnvironment.getApplication());
        UserInfo me = new UserInfo();
        me.isvUserId = "reader-1";
        me.nickname = "听友";
        Result r = new Result();
        // The error is not checked here. A failed bind shows up only in the later calls.
        sdk.bindUser(me, r);                         // account bind, then an access token
        r.await();

        // Each call gets a fresh Result. A used one stays done, so await would return at once with
        // the old value.
        sdk.loadTopicComments("book-1", null, 0, r = new Result());
        // The topic id arrives in a SubmitResult.
        long topicId = ((SubmitResult) r.await().value).id;
        sdk.getTopicComments(topicId, 10, 1, r = new Result());
        print("loaded", (ReplyResponse) r.await().value);

        // The score passed is 5f, and the token comes from the bind above.
        sdk.submitCommentWithToken(topicId, "这一回讲得真好", 0, null, DeviceType.ANDROID, 5f, null, r = new Result());
        long commentId = ((SubmitResult) r.await().value).id;
        sdk.doCommentAction(topicId, commentId, VoteType.DING, r = new Result());
        System.out.println("votes: " + ((ActionResponse) r.await().value).count);
        sdk.getTopicComments(topicId, 10, 1, r = new Result());
        print("after posting", (ReplyResponse) r.await().value);

        // The answer's topics map is keyed by source id, not by topic id.
        sdk.getTopicCount(ParamUtils.singletonList("book-1"), null, null, r = new Result());
        System.out.println("count: " + ((TopicCountResponse) r.await().value).topics.get("book-1"));
    }

    /**
     * Prints the page's total and then each listed comment. Every item must be a CommentThread.
     */
    private static void print(String when, ReplyResponse page) {
        System.out.println(when + ": " + page.total + " comment(s)");
        for (Object item : page.comments) {
            CommentThread comment = (CommentThread) item;
            System.out.println("  " + comment.user.name + ": " + comment.content);
        }
    }
}

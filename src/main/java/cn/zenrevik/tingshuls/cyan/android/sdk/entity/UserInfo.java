/*
 * Carries an account's identity fields to the server, signed and serialised in two steps.
 * buildSignature stores an HMAC signature over six values, then toJson writes the public fields
 * with that signature included. Call them in that order, after the fields are set.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.entity;

import cn.zenrevik.tingshuls.cyan.android.sdk.share.CyanSdk;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.BaseResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.support.MapUtils;
import cn.zenrevik.tingshuls.cyan.android.sdk.support.SignUtils;
import cn.zenrevik.tingshuls.util.LogUtil;

import java.lang.reflect.Field;
import java.util.TreeMap;

import org.json.JSONObject;

public class UserInfo extends BaseResponse {


    private static final String LOG_TAG = "AccountInfo";

    public long userId;

    public String signature;

    public String isvUserId;

    public String nickname;

    public String imgUrl = "";

    public String profileUrl = "";

    public String metadata = "";


    public void buildSignature() {
        // parameters sorted by key, signed with the app key
        TreeMap signMap = new TreeMap();
        // The sorted map yields client_id, img_url, isv_user_id, metadata, nickname, profile_url,
        // whatever the insertion order.
        signMap.put("client_id", CyanSdk.APP_ID);
        signMap.put("isv_user_id", isvUserId);
        signMap.put("nickname", nickname);
        signMap.put("img_url", imgUrl);
        signMap.put("profile_url", profileUrl);
        signMap.put("metadata", metadata);
        signature = SignUtils.signHmacSha1(MapUtils.toSignString(signMap), CyanSdk.APP_KEY);

    }


    public String toJson() {
        try {
            JSONObject object = new JSONObject();
            // getFields returns only public fields, including those inherited from BaseResponse,
            // so the private LOG_TAG is left out.
            Field[] fields = this.getClass().getFields();
            for (Field field : fields) {
                object.put(field.getName(), field.get(this));
            }

            return object.toString();
        } catch (Exception e) {
            LogUtil.logThrowable(LOG_TAG, e);
        }

        // Reached only after a logged reflection or JSON failure.
        return "{}";
    }


}

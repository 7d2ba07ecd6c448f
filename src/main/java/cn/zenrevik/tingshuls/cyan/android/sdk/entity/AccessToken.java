/*
 * Holds a token response, with the token, its expiresIn value, a timestamp and a user name, plus
 * the status fields inherited from BaseResponse; only timestamp and userName have accessors.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.entity;

import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.BaseResponse;

public class AccessToken extends BaseResponse {

    public String token;
    public long expiresIn;
    public long timestamp;
    public String userName;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}

package cn.zenrevik.tingshuls.http;

import cn.zenrevik.tingshuls.api.NetStatus;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

/**
 * Result of one HTTP exchange: the status code (or a negative NetStatus code when no response
 * came), the body, and a message for failures.
 */
public class HttpResult {
    public int code = NetStatus.UNKNOWN;
    public byte[] data;
    public String content;
    public String message;
    public String errorMessage;

    /**
     * Only HTTP 200 counts as success.
     */
    public boolean isSuccess() {
        return code == HttpURLConnection.HTTP_OK;
    }

    /**
     * The body as UTF-8 text, decoded once; null when there is no body.
     */
    public String getContent() {
        if (content == null && data != null) {
            try {
                content = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                content = new String(data);
            }
        }
        return content;
    }
}

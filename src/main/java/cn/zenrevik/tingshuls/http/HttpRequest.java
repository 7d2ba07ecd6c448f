package cn.zenrevik.tingshuls.http;

import cn.zenrevik.tingshuls.api.NetStatus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Blocking HTTP GET/POST over HttpUtil's connections, with one timeout for connect and read.
 * request and execute never return null.
 */
public class HttpRequest {
    private int timeout = 20000;

    public void setTimeout(long ms) {
        // The long is cast to int, so values above 2147483647 ms wrap.
        this.timeout = (int) ms;
    }

    public HttpResult request(String url) {
        HttpResult result = new HttpResult();
        HttpURLConnection connection = url == null ? null : HttpUtil.createConnection(url);
        if (connection == null) {
            result.code = NetStatus.OPEN_CONN_ERROR;
            result.message = result.errorMessage = "open connection failed";
            return result;
        }
        try {
            // One value covers connect and read, 20000 ms unless set.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            result.code = connection.getResponseCode();
            if (result.code == HttpURLConnection.HTTP_OK) {
                result.data = HttpUtil.readResponse(connection);
                // A 200 whose body cannot be read is turned into an IO error code, so callers see
                // a failure.
                if (result.data == null) {
                    result.code = NetStatus.CONNECT_TIMEOUT_FOR_IO_ERROR;
                    result.message = result.errorMessage = "read failed";
                }
            } else {
                result.message = result.errorMessage = "HTTP " + result.code;
            }
        } catch (SocketTimeoutException e) {
            fail(result, NetStatus.CONNECT_TIMEOUT_FOR_CONN, e);
        } catch (UnknownHostException e) {
            fail(result, NetStatus.HOST_NAME_RESOLVE_ERROR, e);
        } catch (IOException e) {
            fail(result, NetStatus.CONNECT_ERROR, e);
        } finally {
            // Runs after every outcome, including the caught exceptions.
            connection.disconnect();
        }
        return result;
    }

    private static void fail(HttpResult result, int code, Exception e) {
        // Static, so it holds the last failure of any request, not just this one.
        NetStatus.EXCEPTION = e;
        result.code = code;
        result.message = result.errorMessage = e.toString();
    }

    public HttpResult execute(String url) {
        return request(url);
    }

    /**
     * The body of a 200 answer, else null.
     */
    public byte[] getBytes(String url) {
        HttpResult result = request(url);
        return result.isSuccess() ? result.data : null;
    }

    /**
     * POSTs the bytes; true when the server answered 200.
     */
    public boolean send(String url, byte[] body) {
        return HttpUtil.post(url, body) != null;
    }
}

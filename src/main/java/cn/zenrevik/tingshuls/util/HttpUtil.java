/*
 * Blocking HTTP helpers. openConnection prepares an HttpURLConnection with an optional proxy, an
 * optional resume offset and timeouts. fetchBytes, fetchString and postForm each build a fresh
 * Apache HttpClient, run one request and then drop that client. The fetches return the body only
 * for status 200 with an entity, and return null otherwise, including after any exception, which
 * is printed rather than thrown. The text variants take their URL and encoding from an
 * HttpRequest, whose stream field holds the body stream while it is being read.
 */
package cn.zenrevik.tingshuls.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtil {
	/**
	 * Timeouts in milliseconds: 8 seconds to connect and 30 seconds between reads.
	 */
	public static final int SOCKET_CONNECT_TIMEOUT = 8 * 1000;
	public static final int SOCKET_READ_TIMEOUT = 30 * 1000;

	/**
	 * Number of attempts openConnection makes before it gives up and returns null.
	 */
	public static final int CONNECT_TRY = 3;
	public static final byte[] CRLF = { '\r', '\n' };

	public static boolean NEED_HOST_RESOVLING = false;


	private static final String TAG = "HttpUtil";

	public static HttpURLConnection openConnection(String url) {
		return (openConnection(url, null));
	}

	public static HttpURLConnection openConnection(String url,
			InetSocketAddress proxyAddress) {
		return openConnection(url, 0, proxyAddress);
	}

	/**
	 * Returns a connection that has not yet connected, or null when all CONNECT_TRY attempts
	 * throw. A null url is rejected before any attempt.
	 */
	public static HttpURLConnection openConnection(String url, long position,
			InetSocketAddress proxyAddress) {

		if (url == null) {
			throw new NullPointerException("parameter url is null!");
		}

		HttpURLConnection connection = null;

		// A successful attempt ends with the break below. An exception clears connection, so the
		// next pass starts again from the URL.
		for (int i = 0; i < CONNECT_TRY; ++i) {
			try {
				if (connection != null)
					break;

				URL myURL = new URL(url);
				if (proxyAddress == null) {
					connection = (HttpURLConnection) myURL.openConnection();
				} else {
					LogUtil.logVerbose(TAG, "proxy: " + proxyAddress);
					Proxy proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
					connection = (HttpURLConnection) myURL
							.openConnection(proxy);
					connection.setDoInput(true);
				}
				// Resumes a download: position 1024 sends the header "bytes=1024-", which asks for
				// everything from that byte onward. Zero or a negative value asks for the whole
				// body.
				if (position > 0) {
					connection.setRequestProperty("RANGE", "bytes=" + position
							+ "-");
				}
				connection.setConnectTimeout(SOCKET_CONNECT_TIMEOUT);
				connection.setReadTimeout(SOCKET_READ_TIMEOUT);
				break;
			} catch (Exception e) {
				LogUtil.logThrowable(TAG, e);
				connection = null;
			}
		}

		return connection;
	}

	/**
	 * Downloads the body with GET into a byte array. Returns null for a non-200 status, a missing
	 * entity or any exception.
	 */
	public static byte[] fetchBytes(String url) {
		byte result[] = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet(url);
			HttpResponse response = httpClient.execute(request);
			StatusLine status = response.getStatusLine();
			// The do-while(false) lets each check break straight to the return with result still
			// null.
			do {
				if (null == status)
					break;
				int statusCode = status.getStatusCode();
				if (HttpStatus.SC_OK != statusCode)
					break;
				HttpEntity entity = response.getEntity();
				if (entity == null)
					break;

				InputStream inputStream = entity.getContent();
				result = ByteUtil.readBytes(inputStream);
			} while (false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, so the connections of this per-call client are released even
			// after an exception.
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}


	public static String fetchText(String url) {
		return (fetchString(new HttpRequest(url)));
	}

	/**
	 * Works like fetchBytes but decodes the body with hr.encoding. A null request returns null
	 * without any network call.
	 */
	public static String fetchString(HttpRequest hr) {
		if (null == hr)
			return (null);
		String result = null;

		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet(hr.url);
			HttpResponse response = httpClient.execute(request);
			StatusLine status = response.getStatusLine();
			do {
				if (null == status)
					break;
				int statusCode = status.getStatusCode();
				if (HttpStatus.SC_OK != statusCode)
					break;
				HttpEntity entity = response.getEntity();
				if (entity == null)
					break;

				InputStream inputStream = entity.getContent();
				// Stored in the volatile field so other threads see the stream while readString
				// blocks on it. It is cleared once reading finishes.
				hr.stream = inputStream;
				result = ByteUtil.readString(inputStream, hr.encoding);
				hr.stream = null;
				inputStream.close();
			} while (false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return (result);
	}

	/**
	 * For example, fetchStringWithEncoding(url, "gbk") decodes the response as GBK instead of the
	 * utf-8 default.
	 */
	public static String fetchStringWithEncoding(String url, String encoding) {
		return (fetchString(new HttpRequest(url, encoding)));
	}



	/**
	 * 向指定URL以POST方式发送List<NameValuePair>形式的表单参数<br>
	 *
	 * @param url
	 *            发送请求的 URL<br>
	 * @param list
	 *            请求参数<br>
	 * @return 服务器是否返回200<br>
	 */
	public static boolean postForm(String url, List list) {
		boolean flag = false;
		UrlEncodedFormEntity entity = null;

		try {
			// The form pairs are URL-encoded as UTF-8. Only the four exception types caught below
			// are swallowed, so any other unchecked exception reaches the caller.
			entity = new UrlEncodedFormEntity(list, "utf-8"); // 编码
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(entity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Any status other than 200, including other 2xx codes, leaves flag false.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				Log.i("http", "httpclient");
				flag = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		return flag;
	}
}

/*
 * Wraps blocking HttpURLConnection requests that return the response body as bytes or as GBK text,
 * with null standing for every failure because exceptions are swallowed, not thrown.
 * createConnection normalises the address and opens a connection. post and fetchBytes then send
 * the request, accept only a 200 status, and pass the connection to readResponse, which copies the
 * body into a byte array. fetchText decodes the result of fetchBytes, and both public request
 * methods disconnect their connection in a finally block.
 */
package cn.zenrevik.tingshuls.http;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/** 
 *  封装HTTP 请求
 */
public class HttpUtil {

	/**
	 * 建立Http链接
	 * @param urlStr 地址，缺少协议头时补上 http://
	 * @return HttpURLConnection，失败时返回null
	 */
	static HttpURLConnection createConnection(String urlStr) {
		if (!urlStr.toUpperCase().startsWith("HTTP")) {
			urlStr = "http://" + urlStr;
		}
		URL url = null;
		try {
			url = new URL(urlStr);
		} catch (MalformedURLException e) {
			return null;
		}
		try {
			return (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
		}
		return null;

	}

	/**
	 * 发送HTTP POST请求
	 * 
	 * @param urlStr
	 *            发送的地址
	 * @param data
	 *            发送的数据
	 * @return 失败时返回null
	 */
	public static byte[] post(String urlStr, byte[] data) {
		HttpURLConnection connection = createConnection(urlStr);
		if (connection != null) {
			// Enabling output makes HttpURLConnection send the data as a request body, which turns
			// a default GET into a POST.
			connection.setDoOutput(true);
			connection.setDoInput(true);
			BufferedOutputStream buff = null;
			try {
				buff = new BufferedOutputStream(connection.getOutputStream());
				buff.write(data);
				buff.flush();
			} catch (IOException e1) {
				return null;
			}
			try {
				// getResponseCode completes the request and reads the status, so any code other
				// than 200, redirects included, ends with null.
				int responseCode = connection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					return readResponse(connection);
				}
			} catch (IOException e) {
			} finally {
				// The return value from readResponse is computed before this finally runs, so the
				// body is fully copied before the disconnect.
				connection.disconnect();
			}
		}
		return null;
	}

	/**
	 * 读取URL返回的数据
	 * @param connection
	 * @return 读不到数据时返回null
	 */
	static byte[] readResponse(HttpURLConnection connection) {
		BufferedInputStream buff = null;
		ByteArrayOutputStream outBuff = null;
		byte[] download = null;
		try {
			buff = new BufferedInputStream(connection.getInputStream());
			outBuff = new ByteArrayOutputStream();

			int BUFFER_SIZE = 4096;
			byte[] buffer;
			try {
				buffer = new byte[BUFFER_SIZE];
			} catch (OutOfMemoryError e) {
				return null;
			}
			int nbytes; // number of bytes read
			// The loop reads in 4096-byte chunks and stops at end of stream (-1); a read of 0 also
			// stops it.
			while ((nbytes = buff.read(buffer, 0, BUFFER_SIZE)) > 0) {
				try {
					outBuff.write(buffer, 0, nbytes);
				} catch (IndexOutOfBoundsException e) {
					// 写入失败时放弃已读数据
					return null;
				}
			}
			// This is reached only after the whole stream has been copied, so an IOException
			// partway through leaves download null and drops partial data.
			download = outBuff.toByteArray();
		} catch (IOException e) {

		} finally {
			try {
				if (outBuff != null) {
					outBuff.close();
				}
				if (buff != null) {
					buff.close();
				}
			} catch (IOException e) {

			}
		}
		return download;
	}
	/** 
	 * 从网络获取文本资源
	 * @param urlStr
	 * @return 按GBK解码的文本，失败时返回null
	 */
	public static String fetchText(String urlStr) {
		String result = null;
		byte[] bytes = fetchBytes(urlStr);
		if (bytes != null) {
			try {
				// GBK is always used, whatever charset the server declares.
				result = new String(bytes, "GBK");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return result;

	}

	/**
	 * 从网络获取数据
	 * @param urlStr
	 * @return 失败时返回null
	 */
	public static byte[] fetchBytes(String urlStr) {
		byte[] bytes = null;
		HttpURLConnection connection = createConnection(urlStr);
		if (connection != null) {
			try {
				int responseCode = connection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					// read response:
					bytes = readResponse(connection);
				}
			} catch (IOException e) {

			} finally {
				connection.disconnect();
			}
		}
		return bytes;

	}
}

/*
 * Holds a request URL and its text encoding (utf-8 unless given), plus the stream that
 * HttpUtil.fetchString exposes while it reads the body.
 */
package cn.zenrevik.tingshuls.util;

import java.io.InputStream;

public class HttpRequest {
	public String url;
	public String encoding = "utf-8";
	public volatile InputStream stream;
	
	public HttpRequest(String _url) {
		url = _url;
	}
	public HttpRequest(String _url, String _encoding) {
		url = _url;
		encoding = _encoding;
	}
}

/*
 * Synchronous HTTP helpers on Apache HttpClient for a GET with a query string, a URL-encoded form
 * POST and a multipart POST with one file. Each call builds the request and opens a new
 * DefaultHttpClient. It reads the whole response body into memory, decodes it as UTF-8, then shuts
 * that client's connection manager down, so no connection is reused between calls. Encoding
 * failures become CE_PARAM_FORMAT_ERROR and transport failures CE_NETWORK_FAILED. The HTTP status
 * code is not examined, so any returned body is passed back as text.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.http;

import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.tingshuls.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpHelper {


    /**
     * http 通信 log
     */
    private static final String LOG_TAG = "Cyan_HttpClient";
    /**
     * Chunk size for copying response bodies. Each read takes at most this many bytes, so a
     * 2500-byte body needs at least three reads.
     */
    private static int BUFFER_SIZE = 1024;


    /**
     * GET 请求
     *
     * @param baseUrl 请求地址
     * @param params  请求参数
     * @return 响应内容
     */
    public static String httpGet(String baseUrl, Map params) throws CyanException {
        List<NameValuePair> nvPairs = new LinkedList<>();
        // params must be non-null and hold String keys and values. A null map throws
        // NullPointerException, and a non-string entry throws ClassCastException when it is read.
        for (Map.Entry<String, String> entry : ((Map<String, String>) params).entrySet()) {
            nvPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        // Joins key=value pairs with &, percent-encoded with spaces as +, in the map's iteration
        // order. {q="a b", n="1"} gives q=a+b&n=1. An empty map leaves the URL ending in a bare ?.
        String queryString = URLEncodedUtils.format(nvPairs, "UTF-8");
        HttpGet httpget = new HttpGet(baseUrl + "?" + queryString);
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpResponse response = httpclient.execute(httpget);
            InputStream is = response.getEntity().getContent();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int readCount = 0;
            // Loops until read returns -1 at end of stream, appending only the readCount bytes
            // actually filled in each chunk.
            while ((readCount = is.read(buffer, 0, BUFFER_SIZE)) != -1) {
                output.write(buffer, 0, readCount);
            }
            // Decodes as UTF-8 whatever charset the response declares.
            return new String(output.toByteArray(), "UTF-8");

        } catch (ClientProtocolException e) {
            LogUtil.logThrowable(LOG_TAG, e);
            throw new CyanException("网络无法连接，请检查网络设置", CyanException.CE_NETWORK_FAILED);
        }  catch (IOException e) {
            LogUtil.logThrowable(LOG_TAG, e);
            throw new CyanException("网络无法连接，请检查网络设置", CyanException.CE_NETWORK_FAILED);
        } finally {
            // Runs on both success and failure, releasing this call's client connections.
            httpclient.getConnectionManager().shutdown();
        }

    }

    /**
     * 多媒体分部文件提交
     *
     * @param partName 文件标签
     * @param file     文件
     * @return 响应内容
     */
    public static String httpPostMultipart(String baseUrl, Map params, String partName, File file) throws CyanException {
        MultipartEntity mulEntity = new MultipartEntity();
        HttpPost httppost = new HttpPost(baseUrl);

        // The entity is built before any client exists, so an encoding failure throws without
        // opening a connection.
        try {
            // Unlike the other two methods, this one accepts a null params map and then sends only
            // the file part.
            if (params != null) {
                for (Map.Entry<String, String> entry : ((Map<String, String>) params).entrySet()) {
                    // Sent as UTF-8, like the form and query encodings; this constructor's
                    // UnsupportedEncodingException is what the catch below maps to CE_PARAM_FORMAT_ERROR.
                    StringBody bodyParam = new StringBody(entry.getValue(), Charset.forName("UTF-8"));
                    mulEntity.addPart(entry.getKey(), bodyParam);
                }
            }
            // The file goes under partName, after all the string parts.
            FileBody body = new FileBody(file);
            mulEntity.addPart(partName, body);
            httppost.setEntity(mulEntity);
        } catch (UnsupportedEncodingException e) {
            LogUtil.logThrowable(LOG_TAG, e);
            throw new CyanException("参数格式或编码错误", CyanException.CE_PARAM_FORMAT_ERROR);

        }
        HttpClient httpclient = new DefaultHttpClient();
        try {
            // Reading the body and mapping errors work as in httpGet.
            HttpResponse response = httpclient.execute(httppost);
            InputStream is = response.getEntity().getContent();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int readCount = 0;
            while ((readCount = is.read(buffer, 0, BUFFER_SIZE)) != -1) {
                output.write(buffer, 0, readCount);
            }
            return new String(output.toByteArray(), "UTF-8");

        } catch (ClientProtocolException e) {
            LogUtil.logThrowable(LOG_TAG, e);
            throw new CyanException("网络无法连接，请检查网络设置", CyanException.CE_NETWORK_FAILED);
        } catch (IOException e) {
            LogUtil.logThrowable(LOG_TAG, e);
            throw new CyanException("网络无法连接，请检查网络设置", CyanException.CE_NETWORK_FAILED);
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }


    /**
     * POST 请求
     *
     * @param baseUrl 请求地址
     * @param params  请求参数
     * @return 响应内容
     */
    public static String httpPostForm(String baseUrl, Map params) throws CyanException {
        List<NameValuePair> nvPairs = new LinkedList<>();
        // Same rule as httpGet: params must be non-null and String-only.
        for (Map.Entry<String, String> entry : ((Map<String, String>) params).entrySet()) {
            nvPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        HttpPost httppost = new HttpPost(baseUrl);
        try {
            // The form body uses the same encoding as the GET query, e.g. q=a+b&n=1, declared as
            // UTF-8.
            httppost.setEntity(new UrlEncodedFormEntity(nvPairs, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtil.logThrowable(LOG_TAG, e);
            throw new CyanException("参数格式或编码错误", CyanException.CE_PARAM_FORMAT_ERROR);
        }
        // Created only after the entity is set, so a format failure opens no connection.
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpResponse response = httpclient.execute(httppost);
            InputStream is = response.getEntity().getContent();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int readCount = 0;
            while ((readCount = is.read(buffer, 0, BUFFER_SIZE)) != -1) {
                output.write(buffer, 0, readCount);
            }
            return new String(output.toByteArray(), "UTF-8");

        } catch (ClientProtocolException e) {
            LogUtil.logThrowable(LOG_TAG, e);
            throw new CyanException("网络无法连接，请检查网络设置", CyanException.CE_NETWORK_FAILED);
        } catch (IOException e) {
            LogUtil.logThrowable(LOG_TAG, e);
            throw new CyanException("网络无法连接，请检查网络设置", CyanException.CE_NETWORK_FAILED);
        } finally {
            httpclient.getConnectionManager().shutdown();
        }


    }

}

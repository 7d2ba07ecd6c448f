/*
 * Request type for simple topic scores; it passes the URL path, parameters, HTTP method and parser
 * to ApiRequest and keeps the owning CyanSdk.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import java.util.Map;

import cn.zenrevik.tingshuls.cyan.android.sdk.parse.ResponseParser;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.ApiRequest;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.HttpMethod;

class TopicSimpleScoreRequest extends ApiRequest {
    final CyanSdk sdk;

	TopicSimpleScoreRequest(CyanSdk sdk, String urlPath, Map params,
			HttpMethod method, ResponseParser parser) {
		super(urlPath, params, method, parser);
        this.sdk = sdk;
	}
}

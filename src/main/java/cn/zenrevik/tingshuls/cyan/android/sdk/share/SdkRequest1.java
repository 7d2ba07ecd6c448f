package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import java.util.Map;

import cn.zenrevik.tingshuls.cyan.android.sdk.parse.ResponseParser;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.ApiRequest;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.HttpMethod;

/**
 * Holds the SDK next to the request; all parameters go straight to ApiRequest.
 */
class SdkRequest1 extends ApiRequest {
    final CyanSdk sdk;

	SdkRequest1(CyanSdk sdk, String urlPath, Map params,
			HttpMethod method, ResponseParser listener) {
		super(urlPath, params, method, listener);
        this.sdk = sdk;
	}
}

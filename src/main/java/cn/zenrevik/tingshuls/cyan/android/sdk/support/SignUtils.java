package cn.zenrevik.tingshuls.cyan.android.sdk.support;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * utility for signature
 */
public class SignUtils {

    private static final String ALGORITHM = "HMACSHA1";

    /**
     * sign the url using hmac-sha1.
     * @param baseUrl raw url to be signed
     * @param accessSecret cyan access_secret
     * @return base64 signature, or an empty string on failure
     */
    public static String signHmacSha1(String baseUrl, String accessSecret) {
        // The key and the base URL are both hashed as UTF-8 bytes. NO_WRAP keeps the Base64 result
        // on one line so it can be placed in a parameter.
        try {
            String key = MapUtils.encodeKey(accessSecret);
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), ALGORITHM));
            byte[] rawHmac = mac.doFinal(baseUrl.getBytes("UTF-8"));
            return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
        }
        // Every caught failure ends here, so callers must treat "" as a failed signature.
        return "";
    }
}

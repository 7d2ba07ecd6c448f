/*
 * Converts between byte arrays and org.json objects through one shared instance. decode parses the
 * text and lifts its sign and ret fields into a ParsedResult, while decodeJson and decodeRaw
 * return just the object. Bytes become text, and text becomes bytes, with the platform default
 * charset.
 */
package cn.zenrevik.tingshuls.codec;

import cn.zenrevik.tingshuls.util.JsonUtil;
import cn.zenrevik.tingshuls.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTranslater implements Translater {
    private static JsonTranslater instance = new JsonTranslater();

    private JsonTranslater() {
    }

    public static JsonTranslater getInstance() {
        return instance;
    }

    @Override
    public ParsedResult decode(byte[] bArr) {
        String str = new String(bArr);
        if (StringUtils.isEmpty(str)) {
            return null;
        }
        // A parse error still returns a result, with sign null, so callers must check its fields
        // rather than testing for null.
        ParsedResult parsedResult = new ParsedResult();
        try {
            JSONObject jSONObject = new JSONObject(str);
            parsedResult.data = jSONObject;
            parsedResult.sign = JsonUtil.getString(jSONObject, "sign");
            parsedResult.ret = JsonUtil.getInt(jSONObject, "ret");
        } catch (JSONException e) {
            parsedResult.sign = null;
        }
        return parsedResult;
    }

    public byte[] encodeJson(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        try {
            // Running out of memory on a very large object yields null instead of an error.
            return jSONObject.toString().getBytes();
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    public byte[] encode(Object obj) {
        return encodeJson((JSONObject) obj);
    }

    public JSONObject decodeJson(byte[] bArr) {
        String str = new String(bArr);
        if (StringUtils.isEmpty(str)) {
            return null;
        }
        // Any parse failure gives null.
        try {
            return new JSONObject(str);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Object decodeRaw(byte[] bArr) {
        return decodeJson(bArr);
    }
}

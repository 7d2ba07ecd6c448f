package cn.zenrevik.tingshuls.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Non-throwing JSON getters: a missing key or a wrong type gives the default (empty string, 0 or
 * null).
 */
public class JsonUtil {

    public static String getString(JSONObject json, String key) {
        return getString(json, key, StringUtils.Empty);
    }

    public static String getString(JSONObject json, String key, String def) {
        // has and isNull are checked first so a JSON null gives def rather than optString's "null"
        // text.
        if (json == null || !json.has(key) || json.isNull(key)) {
            return def;
        }
        return json.optString(key, def);
    }

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    public static int getInt(JSONObject json, String key, int def) {
        // optInt also parses numeric strings, so "12" gives 12. Anything unparsable gives def.
        return json == null ? def : json.optInt(key, def);
    }

    public static JSONArray getArray(JSONObject json, String key) {
        // Returns null when the key is missing or is not an array.
        return json == null ? null : json.optJSONArray(key);
    }
}

package cn.zenrevik.tingshuls.cyan.android.sdk.support;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import cn.zenrevik.tingshuls.cyan.android.sdk.parse.ResponseParser;

/**
 * json数据解析的工具类
 */
public class JsonUtils {

    /**
     * 解析字符串数据,得到指定的对象
     * @param json 原数据
     * @param type 返回数据的类型,由此参数返回指定对象
     * @return 解析后的对象
     * @throws JSONException 抛出JSON异常
     */
    public static Object parseJson(String json, ResponseParser type) throws JSONException {
        // The top-level value must be a JSON object, or the cast fails. Parsing still happens when
        // type is null, so malformed input throws even then.
        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
        return (type == null) ? null : type.parse(jsonObj);
    }

    /**
     * 根据JSON对象的KEY,得到指定的STRING字段
     * @param json json对象
     * @param name json的KEY
     * @return STRING
     */
    public static String optString(JSONObject json, String name) {
        // Gives null both when the key is absent and when its value cannot be read as a string.
        String forReturn = null;
        if ((json != null) && json.has(name)) {
            try {
                forReturn = json.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return forReturn;
    }

    /**
     * 根据JSON对象的KEY,得到指定的LONG字段
     * @param json json对象
     * @param name json的KEY
     * @return LONG
     */
    public static long optLong(JSONObject json, String name) {
        // -1 stands for a missing key, a value that cannot be read as a long, and a genuine -1
        // alike.
        long forReturn = -1;
        if ((json != null) && json.has(name)) {
            try {
                forReturn = json.getLong(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return forReturn;
    }

    /**
     * 根据JSON对象的KEY,得到指定的BOOLEAN字段
     * @param json json对象
     * @param name json的KEY
     * @return BOOLEAN
     */
    public static boolean optBoolean(JSONObject json, String name) {
        // false stands for a missing key, a value that cannot be read as a boolean, and a real
        // false alike.
        boolean forReturn = false;
        if ((json != null) && json.has(name)) {
            try {
                forReturn = json.getBoolean(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return forReturn;
    }

    /**
     * 根据JSON对象的KEY,得到指定的INT字段
     * @param json json对象
     * @param name json的KEY
     * @return INT
     */
    public static int optInt(JSONObject json, String name) {
        // -1 stands for a missing key, a value that cannot be read as an int, and a genuine -1
        // alike.
        int forReturn = -1;
        if ((json != null) && json.has(name)) {
            try {
                forReturn = json.getInt(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return forReturn;
    }

    /**
     * 根据JSON对象的KEY,得到指定的DOUBLE字段
     * @param json json对象
     * @param name json的KEY
     * @return DOUBLE
     */
    public static double optDouble(JSONObject json, String name) {
        // -1 stands for a missing key, a value that cannot be read as a double, and a genuine -1.0
        // alike.
        double forReturn = -1;
        if ((json != null) && json.has(name)) {
            try {
                forReturn = json.getDouble(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return forReturn;
    }

    /**
     * 根据JSON对象的KEY,得到指定的OBJECT对象
     * @param json json对象
     * @param name json的KEY
     * @return OBJECT
     */
    public static Object optObject(JSONObject json, String name) {
        // The value is returned raw, for example a nested JSONObject or JSONArray; the caller
        // casts it.
        Object forReturn = null;
        if ((json != null) && json.has(name)) {
            try {
                forReturn = json.get(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return forReturn;
    }
}

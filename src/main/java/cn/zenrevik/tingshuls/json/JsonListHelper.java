/*
 * Maps JSON arrays to lists of model objects and back, with each element handled by a
 * JsonConverter. Parsing is lenient: a missing or non-array key gives an empty list, and a bad
 * element is skipped, so callers never see a JSONException. Serialising wraps the converted
 * objects in an object under the key "list".
 */
package cn.zenrevik.tingshuls.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.tingshuls.callback.Predicate;

public class JsonListHelper {

    public static List parseList(JSONObject json, String key, JsonConverter creator) {
        return parseList(json, key, creator, null);
    }

    /**
     * An item is kept only when fromJson returns non-null and the optional predicate accepts it.
     * For example, an array of three whose second element is not an object yields a two-item list.
     */
    public static List parseList(JSONObject json, String key, JsonConverter creator,
                                 Predicate predicator) {
        List result = new ArrayList();
        try {
            JSONArray array = json.getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                try {
                    Object obj = creator.fromJson(array.getJSONObject(i));
                    if (obj != null && (predicator == null || predicator.test(obj))) {
                        result.add(obj);
                    }
                } catch (JSONException e) {
                    // Do nothing
                }
            }
        } catch (JSONException e1) {
            // Do nothing
        }

        return result;
    }

    public static List parseBookList(JSONObject json, String key, BookConverter converter) {
        return parseList(json, key, converter);
    }

    public static List parseChapterList(JSONObject json, String key, ChapterConverter converter) {
        return parseList(json, key, converter);
    }

    public static JSONObject booksToJson(List list, BookConverter converter) {
        return toJsonList(list, converter);
    }

    public static JSONObject chaptersToJson(List list, ChapterConverter converter) {
        return toJsonList(list, converter);
    }

    /**
     * Objects whose toJson returns null are left out of the array, so the output can be shorter
     * than the input list.
     */
    public static JSONObject toJsonList(List list, JsonConverter creator) {
        JSONArray array = new JSONArray();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            JSONObject jo = creator.toJson(iter.next());
            if (jo != null) {
                array.put(jo);
            }
        }

        JSONObject json = new JSONObject();
        try {
            json.put("list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}

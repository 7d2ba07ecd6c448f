/*
 * Two-way mapping between one model object and a JSONObject, used by JsonListHelper for whole
 * arrays.
 */
package cn.zenrevik.tingshuls.json;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConverter {
    JSONObject toJson(Object obj);

    Object fromJson(JSONObject json) throws JSONException;
}

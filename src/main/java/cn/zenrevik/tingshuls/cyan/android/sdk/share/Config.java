/*
 * Holds the public settings of a share target and serialises them to a JSON string keyed by field
 * name.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import java.lang.reflect.Field;

import org.json.JSONObject;

import cn.zenrevik.tingshuls.util.LogUtil;

/**
 * 设置
 */
public class Config {
	private static final String TAG = "Config";
	
	public boolean enabled = false;
	public boolean local = false;
	public String name = null;
	public boolean visible = true;
	public Class targetClass = null;
	
	// 以公共字段名为键序列化为JSON
	public String toJson() {
		try {
			JSONObject json = new JSONObject();
			// getFields returns public fields only, inherited ones included; on any exception,
			// toJson logs it and returns "{}".
			Field[] fs = getClass().getFields();
			for (Field field : fs) {
				json.put(field.getName(), field.get(this));
			}
			return json.toString();
		} catch (Exception ex) {
			LogUtil.logThrowable(TAG, ex);
		}
		return "{}";
	}
}

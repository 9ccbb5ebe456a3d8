/*
 * Creates an instance through the class's no-argument constructor and copies JSON values into its
 * declared non-static fields by matching name.
 */
package com.pelvitra.android.commons;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按字段名把 JSON 的值赋给新建的对象，JSON 中没有（或为 null）的字段保持默认值。
 */
public class SetValue {

	public static Object bindInstance(Class<?> c, JSONObject json) throws JSONException {
		Object obj;
		try {
			obj = c.newInstance();
			for (Field field : c.getDeclaredFields()) {
				String name = field.getName();
				if (Modifier.isStatic(field.getModifiers()) || !json.has(name) || json.isNull(name)) {
					continue;
				}
				field.setAccessible(true);
				Class<?> type = field.getType();
				// Only int and String fields are filled; fields of other types keep their
				// defaults, and getInt throws JSONException when the value cannot be read as a
				// number.
				if (type == int.class) {
					field.set(obj, json.getInt(name));
				} else if (type == String.class) {
					field.set(obj, json.getString(name));
				}
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return obj;
	}
}

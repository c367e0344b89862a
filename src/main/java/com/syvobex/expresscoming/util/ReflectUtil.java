/*
 * Copies values between entity objects and string-keyed maps. setFieldValues fills a bean from a
 * row map and converts the values to the field types. getFieldValueMap turns a bean back into
 * strings with the same date pattern, so a Date survives the round trip to the second. Only fields
 * declared on the bean's own class are seen, and static fields are skipped.
 */
package com.syvobex.expresscoming.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import android.util.Log;

/** Copies values between an entity's fields and maps keyed by field name. */
public class ReflectUtil {
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Sets each field of bean named like a key of values (e.g. DbModel.getDataMap()), converting the
	 * value to the field's type. Null values leave primitive fields as they are; values that do not
	 * convert are skipped.
	 */
	public static void setFieldValues(Object bean, Map<String, Object> values) {
		for (Field f : bean.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) || !values.containsKey(f.getName()))
				continue;
			Object v = values.get(f.getName());
			Class<?> t = f.getType();
			try {
				// Converts only when the value is not already of the field's type; a String "12.7"
				// for an int field goes through BigDecimal and is truncated to 12.
				if (v != null && !t.isInstance(v)) {
					// For booleans only "1" and a case-insensitive "true" give true; any other
					// text gives false.
					String s = String.valueOf(v);
					if (t == String.class) v = s;
					else if (t == Date.class) v = new SimpleDateFormat(DATE_FORMAT).parse(s);
					else if (t == boolean.class || t == Boolean.class) v = "1".equals(s) || "true".equalsIgnoreCase(s);
					else if (t == int.class || t == Integer.class) v = new BigDecimal(s).intValue();
					else if (t == long.class || t == Long.class) v = new BigDecimal(s).longValue();
					else if (t == double.class || t == Double.class) v = new BigDecimal(s).doubleValue();
					else if (t == float.class || t == Float.class) v = new BigDecimal(s).floatValue();
					else continue;
				}
				// Assigning null to a primitive would throw, so the field keeps its current value.
				if (v == null && t.isPrimitive())
					continue;
				f.setAccessible(true);
				f.set(bean, v);
			} catch (Exception e) {
				// A failed date parse or number conversion skips only this field; the loop goes on
				// with the rest.
				Log.w("ReflectUtil", "skip " + f.getName() + "=" + v, e);
			}
		}
	}

	/** Non-null fields of bean as strings (dates as yyyy-MM-dd HH:mm:ss), keyed by field name. */
	public static Map<String, String> getFieldValueMap(Object bean) {
		Map<String, String> map = new HashMap<String, String>();
		for (Field f : bean.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()))
				continue;
			try {
				f.setAccessible(true);
				Object v = f.get(bean);
				if (v != null)
					map.put(f.getName(), v instanceof Date ? new SimpleDateFormat(DATE_FORMAT).format((Date) v)
							: String.valueOf(v));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return map;
	}
}

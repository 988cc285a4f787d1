/*
 * Wraps one shared Gson, set to DATE_FORMAT, in static calls that parse JSON, write JSON and
 * convert between maps and beans. Each call turns any exception into an AppException: parsing gets
 * a parse-error message and the other calls get a conversion-error message.
 */
package com.galrevo.framework.util;

import com.galrevo.framework.exception.AppException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * JSON through Gson, with dates as "yyyy-MM-dd HH:mm:ss" (the format the server uses).
 * Any failure is thrown as an AppException.
 */
public class JSONUtil {

	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Built once and shared by every call, since a Gson instance can be used from many threads;
	 * all dates in and out use DATE_FORMAT.
	 */
	private static final Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

	public static <T> T parseJSON(String json, Class<T> clazz) throws AppException {
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			throw new AppException("数据解析错误", e);
		}
	}

	/**
	 * The Type form carries generic parameters, such as a TypeToken's type for a List of beans,
	 * which a Class cannot.
	 */
	public static <T> T parseJSON(String json, Type type) throws AppException {
		try {
			return gson.fromJson(json, type);
		} catch (Exception e) {
			throw new AppException("数据解析错误", e);
		}
	}

	public static String toJSON(Object obj) throws AppException {
		try {
			return gson.toJson(obj);
		} catch (Exception e) {
			throw new AppException("数据转换错误", e);
		}
	}

	/**
	 * Fills a new bean from a map whose keys are the bean's field names (e.g. one read from JSON).
	 */
	public static <T> T mapToBean(Map map, Class<T> clazz) throws AppException {
		try {
			// Converts through a JSON tree instead of text, so no intermediate string is built.
			return gson.fromJson(gson.toJsonTree(map), clazz);
		} catch (Exception e) {
			throw new AppException("数据转换错误", e);
		}
	}

	/**
	 * The bean's fields as a map, as its JSON form reads back (numbers become Double, dates text).
	 */
	public static Map BeanToMap(Object bean) throws AppException {
		try {
			return gson.fromJson(gson.toJsonTree(bean), Map.class);
		} catch (Exception e) {
			throw new AppException("数据转换错误", e);
		}
	}
}

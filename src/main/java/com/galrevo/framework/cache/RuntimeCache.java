/*
 * Holds objects in memory for the life of the process through two static maps: a flat key-value
 * map, and a map of named groups in which each group is its own key-value map.
 */
package com.galrevo.framework.cache;

import java.util.HashMap;
import java.util.Map;

public class RuntimeCache {
	public static final String CACHE_USER = "CACHE_USER";
	private static final Map<String, Object> CACHE = new HashMap<String, Object>();
	private static final Map<String, Map<String, Object>> KVCACHE = new HashMap<String, Map<String, Object>>();

	public static void putCache(String key, Object val) {
		CACHE.put(key, val);
	}

	public static Object getCache(String key) {
		return CACHE.get(key);
	}

	public static void removeCache(String key) {
		CACHE.remove(key);
	}

	public static Map<String, Object> getKVCacheAll(String type) {
		return initCache(type);
	}

	public static void putKVCache(String type, String key, Object val) {
		Map<String, Object> cs = initCache(type);
		cs.put(key, val);
	}

	public static Object getKVCache(String type, String key) {
		Map<String, Object> cs = initCache(type);
		return cs.get(key);
	}

	public static Object removeKVCache(String type, String key) {
		Map<String, Object> cs = initCache(type);
		return cs.remove(key);
	}

	/**
	 * Creates and registers an empty group on first use, so every group accessor works on a map
	 * that exists, and getKVCacheAll returns the live map rather than a copy.
	 */
	private static Map<String, Object> initCache(String type) {
		Map<String, Object> cs = KVCACHE.get(type);
		if (cs == null) {
			cs = new HashMap<String, Object>();
			KVCACHE.put(type, cs);
		}
		return cs;
	}

}

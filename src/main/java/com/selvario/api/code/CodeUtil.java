/*
 * Fixed in-memory lookup from goods category codes to Chinese display names, filled once in a
 * static block. The three-digit codes are the physical (100) and virtual (200) groups; the
 * six-digit codes begin with their group's digits, e.g. 100003 under 100.
 */
package com.selvario.api.code;

import java.util.HashMap;
import java.util.Map;

public class CodeUtil {
	public static Map<String, String> hashMap = new HashMap<>();
	static{
		hashMap.put("100", "实物商品");
		hashMap.put("200", "虚拟商品");
		hashMap.put("100001", "手机数码");
		hashMap.put("100002", "香水包包");
		hashMap.put("100003", "潮流数码");
		hashMap.put("100004", "珠宝首饰");
		hashMap.put("100005", "家用电器");
		hashMap.put("100006", "美食天地");
		hashMap.put("100007", "其他商品");
		hashMap.put("200001", "虚拟充值");
	}
	
	/**
	 * Returns null for any code not in the table.
	 */
	public static String getValue(String key){
		return hashMap.get(key);
	}
	
	/**
	 * Returns a new raw-typed copy, so callers may change it without touching the shared table,
	 * which is itself public and mutable.
	 */
	public static Map getAll(){
		Map map = new HashMap();
		map.putAll(hashMap);
		return map;
	}
}

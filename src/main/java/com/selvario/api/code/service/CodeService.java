/*
 * Service contract for code lookups: region codes from province down to village level, code
 * entries by class and parent, and city names.
 */
package com.selvario.api.code.service;

import java.util.List;
import java.util.Map;

public interface CodeService {
	public List<Map> getCityCode(String provinceID, String cityID, String areaID, String streetID, String villageID)
			throws Exception;

	public List<Map> getCodes(String codeClass, String parentCode, String code) throws Exception;

	public String getCityName(String join) throws Exception;
}

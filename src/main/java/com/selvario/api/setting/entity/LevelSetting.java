/*
 * Names one level and the score needed to reach it.
 */
package com.selvario.api.setting.entity;

import java.io.Serializable;

import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Stored in "levelSetting", listed in ascending score order.
 */
@Document(collection="levelSetting")
public class LevelSetting implements Serializable {

	private static final long serialVersionUID = -1184639024732056284L;

	/**
	 * Only getters exist, so values come from the stored document, which the mapper writes
	 * straight into the fields.
	 */
	private String levelName;	// 等级名称，与 Person.level 相同

	private long levelScore;	// 达到该等级所需经验值

	public String getLevelName() {
		return levelName;
	}

	public long getLevelScore() {
		return levelScore;
	}

}

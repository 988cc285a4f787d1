/*
 * Holds one system notice as a MongoDB document: its title, body text and creation time.
 */
package com.selvario.api.setting.entity;

import java.io.Serializable;
import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Stored in "systemMessage". Passed whole as a Serializable extra.
 */
@Document(collection="systemMessage")
public class SystemMessage implements Serializable {

	/**
	 * Kept fixed because whole instances travel as serialized extras; a changed value makes a
	 * stored or in-flight copy fail to read back.
	 */
	private static final long serialVersionUID = 7746351038921856410L;

	/**
	 * Mapped to the document's _id.
	 */
	@Id
	private String systemMessageID;	// 消息ID

	private String title;	// 标题

	private String content;	// 内容

	private Date createTime;	// 创建时间

	public void setSystemMessageID(String systemMessageID) {
		this.systemMessageID = systemMessageID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

}

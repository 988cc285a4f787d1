/*
 * Holds one promotion as a MongoDB document: its title, a display image by object id, its detail
 * images and the time it was created.
 */
package com.selvario.api.setting.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Stored in "activitySetting": one promotion shown in the messages screen.
 */
@Document(collection="activitySetting")
public class ActivitySetting implements Serializable {

	/**
	 * Kept constant so serialized copies still read back.
	 */
	private static final long serialVersionUID = 2093165839465001873L;

	/**
	 * Mapped to the document's _id.
	 */
	@Id
	private String activityID;	// 活动ID

	private String title;	// 活动标题

	private String displayImage;	// 活动图片（OSS对象ID）

	/**
	 * Starts empty, so a new setting holds a list rather than null; the setter may still put null
	 * in its place.
	 */
	private LinkedList<String> descriptionImages = new LinkedList<String>();	// 活动详情图片

	private Date createTime;	// 创建时间

	public void setActivityID(String activityID) {
		this.activityID = activityID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDisplayImage() {
		return displayImage;
	}

	public void setDisplayImage(String displayImage) {
		this.displayImage = displayImage;
	}

	public LinkedList<String> getDescriptionImages() {
		return descriptionImages;
	}

	public void setDescriptionImages(LinkedList<String> descriptionImages) {
		this.descriptionImages = descriptionImages;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

}

/*
 * Describes one home banner for a city as a MongoDB document. It holds the banner image and,
 * depending on rollingType, either a list of featured items or a set of detail images.
 */
package com.selvario.api.setting.entity;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Stored in "rollingImage": one home banner.
 */
@Document(collection="rollingImage")
public class RollingImage implements Serializable {

	/**
	 * Kept constant so serialized copies still read back.
	 */
	private static final long serialVersionUID = -6130429931547811946L;

	/**
	 * Mapped to the document's _id.
	 */
	@Id
	private String imageID;	// 图片ID

	private String cityCode;	// 投放城市编号

	private String displayImage;	// 轮播图片（OSS对象ID）

	private String rollingType;	// 类型 "topicType" 专题商品 "imageType" 图文

	/**
	 * Raw maps, so each entry's values come back untyped and callers must cast them; the list is
	 * null until set, unlike descriptionImages.
	 */
	private List<Map> items;	// 专题商品，每项的 "id" 为分期ID

	/**
	 * Starts empty for a new banner; the setter can replace it.
	 */
	private LinkedList<String> descriptionImages = new LinkedList<String>();	// 图文详情图片

	public void setImageID(String imageID) {
		this.imageID = imageID;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getDisplayImage() {
		return displayImage;
	}

	public void setDisplayImage(String displayImage) {
		this.displayImage = displayImage;
	}

	public String getRollingType() {
		return rollingType;
	}

	public void setRollingType(String rollingType) {
		this.rollingType = rollingType;
	}

	public List<Map> getItems() {
		return items;
	}

	public void setItems(List<Map> items) {
		this.items = items;
	}

	public LinkedList<String> getDescriptionImages() {
		return descriptionImages;
	}

	public void setDescriptionImages(LinkedList<String> descriptionImages) {
		this.descriptionImages = descriptionImages;
	}

}

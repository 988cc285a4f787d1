/*
 * Describes one person's standing on a term's honour board: which honour, who holds it and how
 * many plays they made. It has no @Document, so it exists only inside its parent document.
 */
package com.selvario.api.item.entity;

import java.io.Serializable;

/**
 * Honour board entry of an ItemTerm, stored nested in the term.
 */
public class Honour implements Serializable {

	/**
	 * Fixed so serialized copies stay readable after the fields change.
	 */
	private static final long serialVersionUID = 3316285730447109620L;

	private String type;	// 荣誉类型 "Most" 土豪 "First" 沙发 "End" 包尾

	private String personID;	// 用户ID

	private String nickName;	// 用户昵称

	private String faceImage;	// 用户头像

	/**
	 * A long, starting at zero on a new instance.
	 */
	private long totalPlayTimes;	// 参与人次

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFaceImage() {
		return faceImage;
	}

	public void setFaceImage(String faceImage) {
		this.faceImage = faceImage;
	}

	public long getTotalPlayTimes() {
		return totalPlayTimes;
	}

	public void setTotalPlayTimes(long totalPlayTimes) {
		this.totalPlayTimes = totalPlayTimes;
	}

}

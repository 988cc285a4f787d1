/*
 * A serializable holder of one keyword name.
 */
package com.galrevo.duobao.entity;

import java.io.Serializable;

/**
 * A search keyword shown in the hot-word list.
 */
public class Category implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable.
	 */
	private static final long serialVersionUID = 6602335517914028133L;

	private String name;	// 名称

	public Category(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}

package com.galrevo.framework.ui.menu;

import java.io.Serializable;

/**
 * One entry of {@link UIMenu}: the text shown and the result code the menu returns when it is
 * chosen.
 */
public class MenuItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private int resultCode;

	public MenuItem(String name, int resultCode) {
		this.name = name;
		this.resultCode = resultCode;
	}

	public String getName() {
		return name;
	}

	public int getResultCode() {
		return resultCode;
	}
}

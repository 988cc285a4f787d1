/*
 * Makes random identifiers.
 */
package com.galrevo.framework.util;

import java.util.UUID;

public class UUIDUtil {

	/**
	 * A random UUID as 32 hex digits without dashes (file names, OSS object ids).
	 */
	public static String getLongUUID() {
		// The 36-character form loses its four dashes, leaving 32 characters.
		return UUID.randomUUID().toString().replace("-", "");
	}
}

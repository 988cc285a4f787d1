/*
 * Converts full-width characters in a string to half-width ones, one char at a time.
 */
package com.galrevo.framework.util;

public class StringUtils {

	/**
	 * Full-width to half-width (全角转半角): the ideographic space becomes a space and the
	 * full-width ASCII forms (！ to ～) their ASCII characters.
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// The full-width block sits 0xFEE0 above ASCII: 'Ａ' (0xFF21) minus 0xFEE0 gives
				// 0x41, 'A'; the bounds cover 0xFF01 to 0xFF5E.
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}
}

/*
 * Byte-copying helpers: one moves a whole stream into another and returns the byte count, the
 * other writes an array to a file path.
 */
package com.galrevo.framework.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtility {

	/**
	 * Copies the stream to its end. Neither stream is closed.
	 */
	public static long copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		long total = 0;
		int n;
		// read returns -1 only at end of stream; a short read of n bytes writes just those n
		// bytes.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			total += n;
		}
		out.flush();
		return total;
	}

	/**
	 * Writes the bytes to the file, replacing it.
	 */
	public static void copy(byte[] data, String path) throws IOException {
		FileOutputStream fos = new FileOutputStream(path);
		try {
			fos.write(data);
		} finally {
			// Runs even when the write throws, so the file handle is always released.
			fos.close();
		}
	}
}

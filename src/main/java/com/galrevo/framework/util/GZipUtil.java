/*
 * Turns an Apache HTTP response body into a String, inflating it with GZIPInputStream when
 * Content-Encoding mentions gzip and otherwise reading it through EntityUtils; any failure is
 * rethrown as AppException.
 */
package com.galrevo.framework.util;

import android.text.TextUtils;

import com.galrevo.framework.exception.AppException;

import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

public class GZipUtil {

    /**
     * 解压Gzip数据
     *
     * @param response
     * @return
     */
    public static String decode(HttpResponse response) throws AppException {
        try {
            if (response == null) {
                return null;
            }
            // 解决 Gzip数据
            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            // Substring match after lowercasing, so values such as "GZIP" or "x-gzip, deflate"
            // also take the inflate path.
            if (contentEncoding != null && !TextUtils.isEmpty(contentEncoding.getValue()) && contentEncoding.getValue().toLowerCase().indexOf("gzip") > -1) {
                String encoding = "utf-8";
                ByteArrayBuffer bt = new ByteArrayBuffer(1024 * 4);
                GZIPInputStream gis = new GZIPInputStream(response.getEntity().getContent());
                byte[] tmp = new byte[1024 * 4];
                int l;
                // Reads up to 4 KB per pass and appends only the l bytes read; the inflated body
                // is always decoded as UTF-8, whatever charset the response declares.
                while ((l = gis.read(tmp)) != -1)
                    bt.append(tmp, 0, l);
                gis.close();
                return new String(bt.toByteArray(), encoding);
            }
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

}

package com.galrevo.framework.util;

import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.entity.AccessToken;
import com.galrevo.framework.Constants;
import com.galrevo.framework.cache.DataCache;
import com.galrevo.framework.exception.AppException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Talks to the app's server: POST to Constants.SYNC_MOBILE_HOST + "/" + path.
 *
 * Protocol (the server must match it):
 * - Request: form fields, application/x-www-form-urlencoded in UTF-8. The saved login token
 *   (DataCache.readTokenKey()) is added as the field "token" unless the caller already gives one.
 * - Answer: HTTP 200 with a JSON body, read with Gson. Dates are written and read as
 *   "yyyy-MM-dd HH:mm:ss" (JSONUtil.DATE_FORMAT).
 * - A business refusal of a ReturnStatus call is HTTP 200 {"success":false,"errorMsg":"..."}.
 * - Any other error is a non-200 status (500) with the body {"success":false,"errorMsg":"..."}:
 *   it is thrown as an AppException carrying errorMsg as its message. "请重新登录" there makes
 *   AsyncLoader log out and open the login screen.
 * - Network failures are thrown as an AppException whose message holds the java.net exception
 *   and the URL (AsyncLoader shows them as a network error).
 */
public class HttpUtils {

	public static final String CHARSET = "UTF-8";
	public static final int CONNECT_TIMEOUT = 15000;
	public static final int READ_TIMEOUT = 30000;

	/**
	 * Posts with no fields and returns the raw JSON body.
	 */
	public static String requestPost(String path) throws AppException {
		return post(path, null);
	}

	public static <T> T requestPost(String path, Class<T> clazz) throws AppException {
		return requestPost(path, null, clazz);
	}

	public static <T> T requestPost(String path, Type type) throws AppException {
		return requestPost(path, null, type);
	}

	public static <T> T requestPost(String path, Map params, Class<T> clazz) throws AppException {
		return JSONUtil.parseJSON(post(path, params), clazz);
	}

	public static <T> T requestPost(String path, Map params, Type type) throws AppException {
		return JSONUtil.parseJSON(post(path, params), type);
	}

	/**
	 * Does the request and returns the body of an HTTP 200 answer (null when empty).
	 */
	protected static String post(String path, Map params) throws AppException {
		String url = Constants.SYNC_MOBILE_HOST + "/" + path;
		Map<String, Object> fields = new HashMap<String, Object>();
		if (params != null) {
			fields.putAll(params);
		}
		if (!fields.containsKey("token")) {
			String token = readToken();
			if (token != null && token.length() > 0) {
				fields.put("token", token);
			}
		}
		HttpURLConnection conn = null;
		try {
			byte[] body = encode(fields).getBytes(CHARSET);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			conn.setRequestProperty("Accept", "application/json");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();

			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				String answer = read(conn.getInputStream());
				Logger.D("POST " + url + " -> " + answer);
				return answer.length() == 0 ? null : answer;
			}
			String answer = read(conn.getErrorStream());
			Logger.D("POST " + url + " -> " + code + " " + answer);
			String msg = null;
			try {
				ReturnStatus status = JSONUtil.parseJSON(answer, ReturnStatus.class);
				if (status != null) {
					msg = status.getErrorMsg();
				}
			} catch (Exception e) {
			}
			if (msg == null || msg.length() == 0) {
				msg = "服务器错误(" + code + ")";
			}
			throw new AppException(code, 0, msg);
		} catch (IOException e) {
			throw new AppException(e.toString() + " " + url, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String readToken() {
		AccessToken token = DataCache.getInstance().readToken();
		return token != null ? token.getAccess_token() : null;
	}

	private static String encode(Map<String, Object> fields) throws IOException {
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, Object>> it = fields.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> e = it.next();
			if (e.getKey() == null || e.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(String.valueOf(e.getKey()), CHARSET));
			sb.append('=');
			sb.append(URLEncoder.encode(String.valueOf(e.getValue()), CHARSET));
		}
		return sb.toString();
	}

	private static String read(InputStream is) throws IOException {
		if (is == null) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			IOUtility.copy(is, bos);
		} finally {
			is.close();
		}
		return new String(bos.toByteArray(), CHARSET);
	}
}

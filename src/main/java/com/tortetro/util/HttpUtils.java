package com.tortetro.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

/**
 * Plain HTTP calls that return the answer's body. A timeout of 0 waits without limit. An answer
 * outside 2xx throws BadStatusException, which carries the error body.
 */
public class HttpUtils {

	public static class BadStatusException extends Exception {
		private static final long serialVersionUID = 1L;
		private InputStream inputStream;

		public BadStatusException(InputStream inputStream) {
			this.inputStream = inputStream;
		}

		public InputStream getInputStream() {
			return inputStream;
		}
	}

	public static InputStream requestGet(String url, int timeout) throws IOException, BadStatusException {
		return requestGetAuth(url, null, timeout);
	}

	/** POST of params as a form body. */
	public static InputStream requestPost(String url, LinkedHashMap<String, String> params, int timeout)
			throws IOException, BadStatusException {
		return requestPostAuth(url, null, params, timeout);
	}

	/** GET with the oauth map sent as an "Authorization: OAuth" header. */
	public static InputStream requestGetAuth(String url, LinkedHashMap<String, String> oauth, int timeout)
			throws IOException, BadStatusException {
		return answer(open(url, oauth, timeout));
	}

	/** POST with the oauth map as an "Authorization: OAuth" header and posts (may be null) as a form body. */
	public static InputStream requestPostAuth(String url, LinkedHashMap<String, String> oauth,
			LinkedHashMap<String, String> posts, int timeout) throws IOException, BadStatusException {
		HttpURLConnection conn = open(url, oauth, timeout);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream os = conn.getOutputStream();
		os.write(join(posts, "=", "&", "").getBytes("UTF-8"));
		os.close();
		return answer(conn);
	}

	/** The whole stream as UTF-8 text; the stream is closed. */
	public static String readString(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			for (int n; (n = is.read(buf)) != -1;) {
				bos.write(buf, 0, n);
			}
		} finally {
			is.close();
		}
		return bos.toString("UTF-8");
	}

	private static HttpURLConnection open(String url, LinkedHashMap<String, String> oauth, int timeout)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		if (oauth != null) {
			// OAuth k1="v1", k2="v2" with the values percent-encoded
			conn.setRequestProperty("Authorization", "OAuth " + join(oauth, "=\"", ", ", "\""));
		}
		return conn;
	}

	private static InputStream answer(HttpURLConnection conn) throws IOException, BadStatusException {
		int status = conn.getResponseCode();
		if (status / 100 != 2) {
			InputStream es = conn.getErrorStream();
			throw new BadStatusException(es != null ? es : new ByteArrayInputStream(new byte[0]));
		}
		return conn.getInputStream();
	}

	/** key + eq + encoded value + close, joined by sep: ("=", "&", "") gives a=1&b=2. */
	private static String join(LinkedHashMap<String, String> map, String eq, String sep, String close)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		if (map != null) {
			for (String key : map.keySet()) {
				if (sb.length() > 0) sb.append(sep);
				sb.append(URLEncoder.encode(key, "UTF-8")).append(eq);
				sb.append(URLEncoder.encode(map.get(key), "UTF-8")).append(close);
			}
		}
		return sb.toString();
	}
}

package com.tortetro.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;

// SKELETON: bodies to be written.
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
		throw new UnsupportedOperationException("not written yet");
	}

	public static InputStream requestPost(String url, LinkedHashMap<String, String> params, int timeout)
			throws IOException, BadStatusException {
		throw new UnsupportedOperationException("not written yet");
	}

	public static InputStream requestGetAuth(String url, LinkedHashMap<String, String> oauth, int timeout)
			throws IOException, BadStatusException {
		throw new UnsupportedOperationException("not written yet");
	}

	public static InputStream requestPostAuth(String url, LinkedHashMap<String, String> oauth,
			LinkedHashMap<String, String> posts, int timeout) throws IOException, BadStatusException {
		throw new UnsupportedOperationException("not written yet");
	}
}

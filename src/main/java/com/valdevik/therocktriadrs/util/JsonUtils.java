/*
 * Static, stateless network helpers. One reports whether an active connection exists; the other
 * fetches a URL's body as UTF-8 text and turns every failure into null. getJSONString blocks on
 * network I/O, and Android rejects network calls on the main thread, so it must run on a
 * background thread.
 */
package com.valdevik.therocktriadrs.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonUtils {

	/**
	 * False when no network is active at all.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Reads the body of an HTTP GET; null when the request fails or the server does not answer 200.
	 */
	public static String getJSONString(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Each limit is 10 s, so an unreachable host gives up after about 10 s and a stalled
			// read after 10 s more.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Any status other than 200, for example 404 or 500, returns null before the body is
			// read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream input = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = input.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			input.close();
			// The bytes are collected whole and decoded once, so a multi-byte character split
			// across two 4096-byte reads still decodes correctly.
			return body.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			// Runs on every path, including the early null returns.
			if (connection != null) connection.disconnect();
		}
	}
}

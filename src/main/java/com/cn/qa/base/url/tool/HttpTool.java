package com.cn.qa.base.url.tool;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP client of the app. Each call reports to its listener: state(id, true) before it returns,
 * then success or fail on OkHttp's thread, then state(id, false).
 */
public class HttpTool {

	private static HttpTool instance;

	private final OkHttpClient client = new OkHttpClient();

	private HttpTool() {
	}

	/**
	 * The client keeps no context, so any context will do.
	 */
	public static synchronized HttpTool getInstance(Context context) {
		if (instance == null) {
			instance = new HttpTool();
		}
		return instance;
	}

	/**
	 * POST with params as form fields.
	 */
	public void HttpLoad(int id, String url, Map<String, String> params, ResultListener l) {
		FormBody.Builder body = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				body.add(e.getKey(), value(e.getValue()));
			}
		}
		load(id, new Request.Builder().url(url).post(body.build()).build(), l);
	}

	/**
	 * GET with params added to any query the url already has.
	 */
	public void HttpLoadGet(int id, String url, Map<String, String> params, ResultListener l) {
		load(id, get(url, params), l);
	}

	/**
	 * The same GET, used for the signed news feed whose parameters all travel in the url.
	 */
	public void HttpLoadGet2(int id, String url, Map<String, String> params, ResultListener l) {
		load(id, get(url, params), l);
	}

	/**
	 * Multipart POST: params as text parts, files as file parts named by their keys. files may be
	 * empty.
	 */
	public void HttpLoadFiles(int id, String url, Map<String, String> params, Map<String, File> files, ResultListener l) {
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				body.addFormDataPart(e.getKey(), value(e.getValue()));
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> e : files.entrySet()) {
				File file = e.getValue();
				String type = URLConnection.guessContentTypeFromName(file.getName());
				RequestBody part = RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file);
				body.addFormDataPart(e.getKey(), file.getName(), part);
			}
		}
		load(id, new Request.Builder().url(url).post(body.build()).build(), l);
	}

	private Request get(String url, Map<String, String> params) {
		HttpUrl parsed = HttpUrl.get(url);
		if (params != null && !params.isEmpty()) {
			HttpUrl.Builder b = parsed.newBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				b.addQueryParameter(e.getKey(), value(e.getValue()));
			}
			parsed = b.build();
		}
		return new Request.Builder().url(parsed).get().build();
	}

	/**
	 * A missing value is sent as an empty one.
	 */
	private static String value(String v) {
		return v != null ? v : "";
	}

	private void load(final int id, Request request, final ResultListener l) {
		l.state(id, true);
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				try {
					l.fail(id, call, e);
				} finally {
					l.state(id, false);
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				JSONObject obj = null;
				Exception error = null;
				try {
					if (response.isSuccessful()) {
						obj = new JSONObject(response.body().string());
					} else {
						error = new IOException("HTTP " + response.code());
					}
				} catch (IOException | JSONException e) {
					error = e;
				} finally {
					response.close();
				}
				try {
					if (obj != null) {
						l.success(id, call, response, obj);
					} else {
						l.fail(id, call, error);
					}
				} finally {
					l.state(id, false);
				}
			}
		});
	}
}

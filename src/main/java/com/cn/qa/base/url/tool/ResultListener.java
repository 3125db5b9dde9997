package com.cn.qa.base.url.tool;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Callbacks of one HttpTool request; id is the caller's tag, echoed unchanged.
 */
public interface ResultListener {

	/**
	 * True on the caller's thread as the request starts, false on the network thread once it has
	 * ended, after success or fail.
	 */
	void state(int id, boolean isStartOrEnd);

	/**
	 * Transport error, an HTTP error status or a body that is no JSON object; on the network thread.
	 */
	void fail(int id, Call call, Exception e);

	/**
	 * The body as a JSON object, whatever its code; on the network thread.
	 */
	void success(int id, Call call, Response response, JSONObject obj);
}

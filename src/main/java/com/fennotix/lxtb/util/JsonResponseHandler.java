/*
 * Turns the library's text-body failure callback, used when a reply cannot be parsed as JSON, into
 * the JSONObject failure callback with a null body, so subclasses handle a single onFailure.
 */
package com.fennotix.lxtb.util;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 应答不是 JSON（如服务器的错误页）时，按网络错误处理：转到 onFailure(..., JSONObject)，errorResponse 为 null
 */
public class JsonResponseHandler extends JsonHttpResponseHandler {

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // The cast selects the JSONObject overload over the JSONArray one, which has the same
        // arity.
        onFailure(statusCode, headers, throwable, (JSONObject) null);
    }
}

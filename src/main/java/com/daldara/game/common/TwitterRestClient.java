/*
 * Sends form-encoded POST requests through the shared Volley queue and reports through
 * SdkAsyncHttpResponseHandler. A delivered response reaches onSuccess with status, headers and raw
 * body; a Volley error reaches onFailure. onFinish follows either one even if the handler throws.
 * Responses are never cached and each request is sent only once.
 */
package com.daldara.game.common;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrovel.game.sdk.task.SdkAsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：表单 POST 请求（Volley），结果在主线程回调 onSuccess / onFailure，之后 onFinish。
 * 设置了系统属性 qy.sdk.server 时，请求地址保留路径和参数，改用该属性的协议、主机和端口。
 */
public class TwitterRestClient {
    private static final String TAG = "TwitterRestClient";
    public static final String SERVER_PROPERTY = "qy.sdk.server";
    private static final int TIMEOUT_MS = 15000;

    public static void post(String url, Map<String, String> params, final SdkAsyncHttpResponseHandler handler) {
        // The rewrite happens before logging, so the log shows the address actually requested.
        String requestUrl = rewriteUrl(url);
        Log.d(TAG, "请求地址 -> " + requestUrl);
        final Map<String, String> formParams = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values become empty strings, so every key is still sent. Copying also means
                // later changes to the caller's map do not reach the request.
                formParams.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request<NetworkResponse> request = new Request<NetworkResponse>(Request.Method.POST, requestUrl, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no HTTP response arrived, as on a timeout or no
                // connection. The handler then gets status 0, empty headers and a null body.
                NetworkResponse response = error.networkResponse;
                try {
                    if (response != null) {
                        handler.onFailure(response.statusCode, response.headers, response.data, error);
                    } else {
                        handler.onFailure(0, new HashMap<String, String>(), null, error);
                    }
                } finally {
                    handler.onFinish();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return formParams;
            }

            @Override
            protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
                // The raw NetworkResponse is passed through unparsed, with a null cache entry
                // since caching is off.
                return Response.success(response, null);
            }

            @Override
            protected void deliverResponse(NetworkResponse response) {
                // Volley calls this on the main thread. The finally block makes onFinish run even
                // if onSuccess throws.
                try {
                    handler.onSuccess(response.statusCode, response.headers, response.data);
                } finally {
                    handler.onFinish();
                }
            }
        };
        request.setShouldCache(false);
        // 表单提交不自动重试，避免重复注册、重复下单
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        // Throws IllegalStateException if VolleySingleton.initialize has not run yet.
        VolleySingleton.getRequestQueue().add(request);
    }

    /** 设置了 qy.sdk.server 时，换成该地址的协议、主机和端口，保留路径和参数 */
    static String rewriteUrl(String url) {
        // An unset or empty property returns the URL unchanged. Otherwise only the scheme and
        // host:port come from the property, and any path it has is ignored. A URL with path
        // /api/login and query a=1 keeps both.
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri base = Uri.parse(server);
        return uri.buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority()).build().toString();
    }
}

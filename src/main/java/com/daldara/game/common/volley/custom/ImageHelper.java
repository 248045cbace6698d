/*
 * Fluent image loader on Volley. with makes a new helper, placeholder and load store settings, and
 * into or download ends the chain by queueing a request on the shared queue from VolleySingleton.
 * into shows the placeholder at once and swaps in the bitmap when it arrives; a failed load is
 * only logged, so the placeholder stays. download fetches the raw bytes only so that Volley caches
 * them, and its delivery only logs.
 */
package com.daldara.game.common.volley.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;
import com.daldara.game.common.VolleySingleton;

/**
 * 描述：图片加载（Volley）：先显示占位图，给了地址时再显示加载到的图片；download() 只把图片取到缓存
 */
public class ImageHelper {
    private static final String TAG = "ImageHelper";
    private final Context mContext;
    /**
     * A value of 0 means no placeholder, because 0 is not a valid resource id.
     */
    private int mPlaceholderResId;
    private String mUrl;

    private ImageHelper(Context context) {
        mContext = context;
    }

    /**
     * Each call returns a new helper, so settings from one load never carry into another.
     */
    public static ImageHelper with(Context context) {
        return new ImageHelper(context);
    }

    public ImageHelper placeholder(int resId) {
        mPlaceholderResId = resId;
        return this;
    }

    public ImageHelper load(String url) {
        mUrl = url;
        return this;
    }

    public void into(final ImageView imageView) {
        if (mPlaceholderResId != 0) {
            imageView.setImageResource(mPlaceholderResId);
        }
        // With no URL, the call stops after the placeholder and no request is queued.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // Max width and height of 0 let Volley keep the decoded size unscaled. RGB_565 stores 2
        // bytes per pixel with no alpha, half the memory of ARGB_8888.
        ImageRequest request = new ImageRequest(mUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The field is read when the error arrives, so a later load on this same helper
                // would change the logged URL.
                Log.d(TAG, "图片加载失败 -> " + mUrl);
            }
        });
        VolleySingleton.getRequestQueue().add(request);
    }

    /** 把图片取到 Volley 的磁盘缓存 */
    public void download() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // The URL is copied to a final local, so the callbacks below keep this request's URL even
        // if load is called again on this helper.
        final String url = mUrl;
        Request<byte[]> request = new Request<byte[]>(Request.Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "图片下载失败 -> " + url);
            }
        }) {
            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                // parseCacheHeaders builds the cache entry from the response headers, and that
                // entry is what lets Volley store the body. The bytes themselves are not kept by
                // this code.
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(byte[] response) {
                // Delivery only logs; the downloaded bytes are dropped here.
                Log.d(TAG, "图片已缓存 -> " + url);
            }
        };
        VolleySingleton.getRequestQueue().add(request);
    }
}

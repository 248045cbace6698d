/*
 * Holds one purchase request as public fields with defaults, which the game fills before paying.
 * checkIsValid returns false when the item name, item id or serial number is empty, showing a
 * toast for each. It also rewrites the description and the null player and server strings in
 * place. Checking therefore changes the object being checked, and later readers see non-null
 * values.
 */
package com.obsato.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/**
 * Payment information that the game passes to the SDK.
 */
public class HTBuyParams {

    /**
     * Log tag used for the warnings that checkIsValid writes instead of showing toasts.
     */
    private static final String TAG = "HTSDKGamePayment";

    public Activity mCurrentActivity;

    // Paying commodity name
    public String mItemName = "";
    // Paying commodity description
    public String mPaymentDes = "";

    public float mItemPrice = 0;

    public float mItemOrigPrice = 0;

    public String mItemId = "";
    public int mItemCount = 1;
    public String mSerialNumber = "";
    public String mReserved = "";

    public String mPlayerNickName = "";

    public String mPlayerId = "";
    public String mServerId = "";
    public String mServerName = "";

    public float mRate = 10f;

    public String mExt = "";

    /**
     * Lists every field under the class's label; the activity is printed through its own toString.
     */
    @Override
    public String toString() {
        return "HTSDKGamePayment{" +
                "mItemName='" + mItemName + '\'' +
                ", mPaymentDes='" + mPaymentDes + '\'' +
                ", mItemPrice=" + mItemPrice +
                ", mItemOrigPrice=" + mItemOrigPrice +
                ", mItemId='" + mItemId + '\'' +
                ", mItemCount=" + mItemCount +
                ", mSerialNumber='" + mSerialNumber + '\'' +
                ", mReserved='" + mReserved + '\'' +
                ", mCurrentActivity=" + mCurrentActivity +
                ", mPlayerNickName='" + mPlayerNickName + '\'' +
                ", mPlayerId='" + mPlayerId + '\'' +
                ", mServerId='" + mServerId + '\'' +
                ", mServerName='" + mServerName + '\'' +
                ", mRate=" + mRate +
                ", mExt=" + mExt +
                '}';
    }

    /**
     * Every check runs even after one fails, so two empty required fields give two toasts and a
     * single false. Only item name, item id and serial number affect the result.
     */
    public boolean checkIsValid(Context context) {
        boolean ret = true;
        if (TextUtils.isEmpty(mItemName)) {
            showToast(context, "\u652f\u4ed8\u53c2\u6570\uff1amItemName\u4e0d\u80fd\u4e3a\u7a7a");
            ret = false;
        }

        // A null description is not a failure: it shows a toast, becomes an empty string, and then
        // falls into the short-length rule below.
        if (mPaymentDes == null) {
            showToast(context, "\u652f\u4ed8\u53c2\u6570\uff1amPaymentDes\u4e0d\u80fd\u4e3anull");
            mPaymentDes = "";
        }
        // This check is safe because null was replaced above. A one-character or empty description
        // gets a fixed prefix in front of its text.
        if (mPaymentDes.length() < 2) {
            Log.e(TAG, "\u5efa\u8bae\uff1amPaymentDes\u5b57\u7b26\u6570\u9700\u8981\u5927\u4e8e2" );
            mPaymentDes = "\u8d2d\u4e70" + mPaymentDes;
        }
        // Runs after the prefix step, so the final text is at most 1000 characters; a
        // 1500-character description keeps its first 1000.
        if (mPaymentDes.length() > 1000) {
            Log.e(TAG, "\u5efa\u8bae\uff1amPaymentDes\u5b57\u7b26\u6570\u9700\u8981\u5c0f\u4e8e1000");
            mPaymentDes = mPaymentDes.substring(0, 1000);
        }

        if (TextUtils.isEmpty(mItemId)) {
            showToast(context, "\u652f\u4ed8\u53c2\u6570\uff1amItemId\u4e0d\u80fd\u4e3a\u7a7a");
            ret = false;
        }

        if (TextUtils.isEmpty(mSerialNumber)) {
            showToast(context, "\u652f\u4ed8\u53c2\u6570\uff1amSerialNumber\u4e0d\u80fd\u4e3a\u7a7a");
            ret = false;
        }

        // These four fields only log and default to an empty string when null; they never make the
        // result false.
        if (mPlayerNickName == null) {
            Log.e(TAG, "\u652f\u4ed8\u53c2\u6570\uff1amPlayerNickName\u4e0d\u80fd\u4e3anull");
            mPlayerNickName = "";
        }

        if (mPlayerId == null) {
            Log.e(TAG, "\u652f\u4ed8\u53c2\u6570\uff1amPlayerId\u4e0d\u80fd\u4e3anull");
            mPlayerId = "";
        }

        if (mServerId == null) {
            Log.e(TAG, "\u652f\u4ed8\u53c2\u6570\uff1amServerId\u4e0d\u80fd\u4e3anull");
            mServerId = "";
        }

        if (mServerName == null) {
            Log.e(TAG, "\u652f\u4ed8\u53c2\u6570\uff1amServerName\u4e0d\u80fd\u4e3anull");
            mServerName = "";
        }

        return ret;
    }

    /**
     * Posts the toast to the main looper, so checkIsValid can be called from any thread; the
     * context must be non-null because its looper is read at once.
     */
    private void showToast(final Context context, final CharSequence text) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

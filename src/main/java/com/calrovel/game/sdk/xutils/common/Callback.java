/*
 * Declares the download callbacks used by x.http().get. CommonCallback covers the outcome, and
 * ProgressCallback adds wait, start and progress steps. x calls onWaiting on the caller's thread
 * and every other method on the main thread, with onFinished last.
 */
package com.calrovel.game.sdk.xutils.common;

/**
 * 下载回调（xUtils 回调接口的精简副本，只保留 SDK 用到的部分）
 */
public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {
        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}

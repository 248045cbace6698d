/*
 * Receives the outcome of IHTApi.uploadPlayerInfo as an HTUploadPlayerInfoResult.
 */
package com.obsato.sdk;

public interface IHTUploadPlayerInfoObsv {
    void onUploadFinish(HTUploadPlayerInfoResult result);
}

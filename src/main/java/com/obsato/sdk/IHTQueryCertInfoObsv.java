/*
 * Receives the outcome of IHTApi.queryCertInfo, with the status and the real-name details.
 */
package com.obsato.sdk;

public interface IHTQueryCertInfoObsv {
    void onQueryCertInfoFinish(HTQueryCertResult result, HTQueryCertInfo info);
}

/*
 * Receives the outcome of IHTApi.openCertWindow as an HTOpenCertResult.
 */
package com.obsato.sdk;

public interface IHTOpenCertObsv {
    void onOpenCertWindowFinish(HTOpenCertResult result);
}

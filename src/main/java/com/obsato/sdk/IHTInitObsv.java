/*
 * Receives the outcome of IHTApi.initSdk as an HTInitResult.
 */
package com.obsato.sdk;

public interface IHTInitObsv {
    void onInitFinish(HTInitResult result);
}

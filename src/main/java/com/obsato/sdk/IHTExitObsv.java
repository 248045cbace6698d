/*
 * Receives the outcome of IHTApi.exit as an HTExitResult.
 */
package com.obsato.sdk;

public interface IHTExitObsv {
    void onExitFinish(HTExitResult result);
}

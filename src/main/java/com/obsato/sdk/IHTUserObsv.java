/*
 * Receives the outcome of IHTApi.login as an HTUserResult.
 */
package com.obsato.sdk;

public interface IHTUserObsv {
    void onFinish(HTUserResult result);
}

/*
 * Receives the outcome of IHTApi.buy as an HTBuyResult.
 */
package com.obsato.sdk;

public interface IHTBuyObsv {
    void onPayFinish(HTBuyResult result);
}

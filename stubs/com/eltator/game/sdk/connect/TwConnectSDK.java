/*
 * Stand-in for the TW aggregator's account side (com.eltator.game.sdk.connect.TwConnectSDK), which
 * cannot be had here: it keeps the player's authentication bean that the channel fills.
 */
package com.eltator.game.sdk.connect;

public class TwConnectSDK {
    private static TwConnectSDK mInstance;

    private final TwAuthenticationBean mAuthenticationBean = new TwAuthenticationBean();

    public static synchronized TwConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new TwConnectSDK();
        }
        return mInstance;
    }

    public TwAuthenticationBean getAuthenticationBean() {
        return mAuthenticationBean;
    }
}

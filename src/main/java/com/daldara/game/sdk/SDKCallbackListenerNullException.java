/*
 * A checked exception with a message, for a callback listener that is missing; anyone throwing it
 * must declare it or catch it.
 */
package com.daldara.game.sdk;

/**
 * 描述：回调侦听器为空时抛出
 */
public class SDKCallbackListenerNullException extends Exception {
    public SDKCallbackListenerNullException(String message) {
        super(message);
    }
}

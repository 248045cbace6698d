/*
 * Stand-in for the TW aggregator's authentication bean, which cannot be had here: code (1 once the
 * channel knows the player's real-name age) and age.
 */
package com.eltator.game.sdk.connect;

public class TwAuthenticationBean {
    private int code;
    private int age;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}

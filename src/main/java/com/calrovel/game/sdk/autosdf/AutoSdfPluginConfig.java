/*
 * A one-field holder for the plug-in implementation class name, set through its setter and shown
 * by toString.
 */
package com.calrovel.game.sdk.autosdf;

/**
 * assets/qiyu_sdk_channel_config.xml 的内容：第三方平台插件的实现类名
 */
public class AutoSdfPluginConfig {
    /**
     * Stays null until the setter runs; toString then prints the text null inside the quotes.
     */
    private String pluginImplName;

    public String getPluginImplName() {
        return pluginImplName;
    }

    public void setPluginImplName(String pluginImplName) {
        this.pluginImplName = pluginImplName;
    }

    @Override
    public String toString() {
        return "AutoSdfPluginConfig{pluginImplName='" + pluginImplName + "'}";
    }
}

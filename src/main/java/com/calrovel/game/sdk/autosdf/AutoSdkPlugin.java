/*
 * Loads an optional channel plugin. An XML asset names a class that implements QYIPlatformSdk, and
 * getAutoPlatformSdk creates an instance of it by reflection. init must run first to read the
 * asset; before that, or when reading fails, getAutoPlatformSdk returns null. Each call to
 * getAutoPlatformSdk builds a new instance rather than reusing one.
 */
package com.calrovel.game.sdk.autosdf;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.platform.QYIPlatformSdk;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AutoSdkPlugin {
    private AutoSdfPluginConfig mAutoSdfPluginConfig;

    private static AutoSdkPlugin mInstance = null;

    /**
     * Lazily created singleton, using double-checked locking on the class object.
     */
    public static AutoSdkPlugin getInstance() {
        if(mInstance == null){
            synchronized (AutoSdkPlugin.class){
                if(mInstance == null){
                    mInstance = new AutoSdkPlugin();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context){
        // Only a successful read is cached. readConfig2Obj returns null on failure, so a later
        // init reads the asset again.
        if(mAutoSdfPluginConfig == null){
            mAutoSdfPluginConfig = readConfig2Obj(context);
        }
    }

    public QYIPlatformSdk getAutoPlatformSdk(){
        if(mAutoSdfPluginConfig == null){
            Log.i(QYSdkManager.QiYuSdkTag,"不存在第三方");
            return null;
        }
        Log.i(QYSdkManager.QiYuSdkTag,"存在第三方");
        QYIPlatformSdk retPlatformSdk = null;
        String pluginImplName = mAutoSdfPluginConfig.getPluginImplName();

        Log.i(QYSdkManager.QiYuSdkTag,"AutoSdkPlugin > getAutoPlatformSdk() > pluginImplName = " + pluginImplName);

        // Null is returned when the name is null or empty, when the class is not found, when it
        // cannot be instantiated, or when it does not implement QYIPlatformSdk. newInstance needs
        // an accessible no-argument constructor. Access errors and the failed cast land in the
        // outer catch.
        if(!TextUtils.isEmpty(pluginImplName)){
            try {
                Class<?> platformSdkImpl = Class.forName(pluginImplName);

                Log.i(QYSdkManager.QiYuSdkTag,"AutoSdkPlugin > getAutoPlatformSdk() > platformSdkImpl(Class) = " + platformSdkImpl);
                if(platformSdkImpl!=null){
                    try {
                        retPlatformSdk = (QYIPlatformSdk) platformSdkImpl.newInstance();
                    } catch (InstantiationException e) {
                        Log.i(QYSdkManager.QiYuSdkTag,"crash e = " + e.toString());
                    }
                }
            }catch (Exception e){
                Log.i(QYSdkManager.QiYuSdkTag,"AutoSdkPlugin > getAutoPlatformSdk() > e = " + e.toString());
            }
        }

        return retPlatformSdk;
    }

    private AutoSdfPluginConfig readConfig2Obj(Context context) {
        InputStream is = null;

        // The file is read from the app's assets. If it is missing, open throws, the error is
        // logged and the method returns null.
        try {
            is = context.getAssets().open("qiyu_sdk_channel_config.xml");

            AutoSdfPluginConfig autoSdfPluginConfig = new AutoSdfPluginConfig();

            //得到DOM解析器的工厂实例
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            //从DOM工厂中获得DOM解析器
            DocumentBuilder builder = factory.newDocumentBuilder();
            //解析输入流 得到Document实例
            Document doc = builder.parse(is);
            Element rootElement = doc.getDocumentElement();
            NodeList nodeList = rootElement.getChildNodes();
            // Only direct children of the root are scanned, and the first element named
            // pluginImplName wins. Its first child is the text node, so the element's text, a
            // fully qualified class name, becomes the setting. An empty element has no first
            // child, so the null access is caught and the whole read returns null. With no such
            // element, a config without a name is returned, and getAutoPlatformSdk then returns
            // null.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node curNode = nodeList.item(i);
                String curNodeName = curNode.getNodeName();

                if("pluginImplName".equals(curNodeName)){
                    autoSdfPluginConfig.setPluginImplName(curNode.getFirstChild().getNodeValue());
                    break;
                }
            }

            Log.i(QYSdkManager.QiYuSdkTag,"AutoSdkPlugin > readConfig2Obj() > AutoSdfPluginConfig = " + autoSdfPluginConfig);
            return autoSdfPluginConfig;
        } catch (Exception e) {
            Log.i(QYSdkManager.QiYuSdkTag,"AutoSdkPlugin > readConfig2Obj() e = " + e.toString());
            return null;
        }finally {
            // The stream is closed on every path, including after a parse failure.
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}

/*
 * Static fields shared across the SDK; SdkContext.init fills sessionDir with an absolute path, and
 * sessionCount starts at 0.
 */
package com.obsato.sdk.proguard.core;

/**
 * SDK的共享状态：会话文件目录与合并后的会话数。
 */
public class SdkState {
    public static String sessionDir;
    public static int sessionCount;
}

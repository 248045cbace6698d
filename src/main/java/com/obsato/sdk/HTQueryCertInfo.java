/*
 * Real-name details handed with HTQueryCertResult to IHTQueryCertInfoObsv; they default to false
 * and 0.
 */
package com.obsato.sdk;

/**
 * 玩家的实名信息。
 */
public class HTQueryCertInfo {
    public boolean mHasCertified;
    public int mAge;
}

/*
 * Accepts only regular files whose whole name is letters, a dash, a part with no dash, a dash and
 * digits. "s-1-3" passes, while "s-1", "s-1-x" and directories do not.
 */
package com.obsato.sdk.proguard.session;

import java.io.File;
import java.io.FileFilter;

/**
 * 会话文件：名为 <前缀>-<会话ID>-<会话数> 的普通文件，例如 s-1-3。
 */
public class SessionFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().matches("[A-Za-z]+-[^-]+-\\d+");
    }
}

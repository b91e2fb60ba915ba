/*
 * Accepts files whose name starts with the prefix plus an underscore: prefix log accepts log_1.txt
 * but not log.txt or logs_1.txt.
 */
package app.service;

import java.io.File;
import java.io.FileFilter;

public final class PrefixFileFilter implements FileFilter {
    public final String prefix;

    public PrefixFileFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public final boolean accept(File file) {
        String name = file.getName();
        name.getClass();
        return name.startsWith(this.prefix + "_");
    }
}

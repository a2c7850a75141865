/*
 * Accepts only files whose name starts with the case-sensitive prefix "crash-", the name used for
 * saved crash reports.
 */
package blob.crash2;

import java.io.File;
import java.io.FileFilter;

public final class CrashFileFilter implements FileFilter {

  @Override
  public boolean accept(File pathname) {
    String name = pathname.getName();
    boolean accept = name.startsWith("crash-");
    return accept;
  }
}

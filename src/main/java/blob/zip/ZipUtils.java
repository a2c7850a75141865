package blob.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the files of a directory into a zip stream.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Zips every file under dir that the filter accepts (null accepts all), subdirectories
     * included. Entry names are the paths relative to dir, behind prefix when one is given. The
     * zip is finished, but out is left open for its owner to close.
     */
    public static void zipDirectory(File dir, OutputStream out, String prefix, FilenameFilter filter) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(out);
        addFiles(zip, dir, prefix == null ? "" : prefix, filter);
        zip.finish();
    }

    private static void addFiles(ZipOutputStream zip, File dir, String path, FilenameFilter filter) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        byte[] buffer = new byte[4096];
        for (File file : files) {
            String name = path + file.getName();
            if (file.isDirectory()) {
                addFiles(zip, file, name + "/", filter);
                continue;
            }
            if (filter != null && !filter.accept(dir, file.getName())) {
                continue;
            }
            ZipEntry entry = new ZipEntry(name);
            entry.setTime(file.lastModified());
            zip.putNextEntry(entry);
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    zip.write(buffer, 0, n);
                }
            }
            zip.closeEntry();
        }
    }
}

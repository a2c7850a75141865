/*
 * Static helpers for file-system work: channel copying, recursive deletion, recovering a file from
 * leftover temp and backup copies, checks on names and content, moving directory trees, and
 * reading and writing UTF-8 text. moveFiles builds each move from copyFile followed by a delete.
 * deleteRecursively and clearDirectory call each other to walk subdirectories. copyFile and
 * writeText pass IOExceptions they do not declare through sneakyThrow, so callers can receive a
 * checked exception the compiler never required them to catch.
 */
package blob.file;

import blob.handlers.DataFactory;
import blob.fxpanel.ObjectFactory;
import blob.layer.Log2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

public final class FileUtils {

    public static void copyFile(File src, File dst) throws FileNotFoundException {
        // Both channels are closed by try-with-resources. Opening dst truncates any existing file
        // of that name.
        try (final FileChannel source = new FileInputStream(src).getChannel(); final FileChannel dest = new FileOutputStream(dst).getChannel()) {
            final long size = source.size();
            long pos = 0;
            // transferTo may move fewer bytes than asked, so the loop advances pos and requests
            // only the rest. For example, on a 10 MB source, a first call moving 8 MB leaves the
            // second call asking for 2 MB. A call that moves nothing ends the loop, so it cannot
            // spin forever.
            while (pos < size) {
                final long n = source.transferTo(pos, size - pos, dest);
                if (n <= 0) {
                    break;
                }
                pos += n;
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException is rethrown as declared. Any other IOException, for example
            // from transfer or close, escapes undeclared through sneakyThrow.
            throw e;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Contents are removed first because File.delete fails on a non-empty directory. For a plain
     * file, listFiles returns null, so clearing does nothing. The result reflects only the final
     * delete of the top entry.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        clearDirectory(fileOrDirectory);
        return fileOrDirectory.delete();
    }

    /**
     * Returns false at the first plain file that cannot be deleted and leaves the remaining
     * entries in place. The results of deleting subdirectories are not checked. Returns true when
     * dir is not a listable directory.
     */
    public static boolean clearDirectory(File dir) {
        final File[] files = dir.listFiles();
        if (files != null) {
            for (final File file : files) {
                if (file.isDirectory()) {
                    deleteRecursively(file);
                } else if (!file.delete()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Recovery applies only when the base file is missing and both baseName.tmp and baseName.bak
     * exist; then the .tmp file is renamed to the base name. For example, a dir holding only
     * state.tmp and state.bak ends up with state, which is returned. If the rename fails, the .tmp
     * file itself is returned. In every other case the base path is returned, whether or not it
     * exists.
     */
    public static File resolveWithBackup(File dir, String baseName) {
        final File file = new File(dir, baseName);
        if (!file.exists()) {
            final File tmp = new File(dir, baseName + ".tmp");
            final File bak = new File(dir, baseName + ".bak");
            if (tmp.exists() && bak.exists()) {
                if (!tmp.renameTo(file)) {
                    return tmp;
                }
            }
        }
        return file;
    }

    /**
     * Cuts at the last dot, so "a.tar.gz" gives "a.tar", "README" is returned unchanged, and
     * ".hidden" gives an empty string.
     */
    public static String getBaseName(File f) {
        final String filename = f.getName();
        final int dotIndex = filename.lastIndexOf(".");
        if (dotIndex == -1) {
            return filename;
        } else {
            return filename.substring(0, dotIndex);
        }
    }

    /**
     * Only the first byte is checked, so a file starting with whitespace or a byte-order mark
     * counts as not JSON. For an empty file, read returns -1 and the buffer stays zero, so the
     * result is false. Any open or read error also yields false.
     */
    public static boolean isJsonFile(File file) {
        byte[] buffer = new byte[1];
        try (FileInputStream fin = new FileInputStream(file)) {
            int bytes = fin.read(buffer);
            if (bytes == 0) {
                return false;
            }
            return buffer[0] == '{' || buffer[0] == '[';
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Move all files in sourceDir to targetDir. Conflicts are not checked.
     *
     * @param sourceDir Source directory where files are moved from.
     * @param targetDir Target directory where files are moved to. The directory must already exist.
     * @param recursive Recursively move files in sub-directories.
     */
    public static void moveFiles(File sourceDir, File targetDir, boolean recursive, FileFilter filter) throws FileNotFoundException, IOException {
        File[] files = sourceDir.listFiles();
        if (files != null) {
            for (File file : files) {
                File dest = new File(targetDir, file.getName());
                // Without recursion, subdirectories are skipped and stay in sourceDir.
                if (file.isDirectory()) {
                    if (recursive) {
                        if (!dest.exists()) {
                            if (!dest.mkdir()) {
                                DataFactory.throwIoException(
                                        dest.getAbsolutePath(),
                                        "Could not create folder ");
                                return;
                            }
                        }
                        // The subtree is moved first so that the source directory can be deleted
                        // afterwards. Files in it that the filter rejected remain there, so that
                        // delete then fails.
                        moveFiles(file, dest, true, filter);
                        if (!file.delete()) {
                            DataFactory.throwIoException(
                                    file.getAbsolutePath(),
                                    "Could not delete ");
                            return;
                        }
                    }
                } else {
                    // The filter applies only to plain files; null accepts them all.
                    if (filter == null || filter.accept(file)) {
                        // Moving is done as copy then delete rather than rename, and copyFile
                        // overwrites any file of the same name in targetDir.
                        copyFile(file, dest);
                        if (!file.delete()) {
                            ObjectFactory.throwIoException(
                                    "Could not move file\n",
                                    file.getAbsolutePath(),
                                    " to ",
                                    dest.getAbsolutePath());
                            return;
                        }
                    }
                }
            }
        } else {
            // listFiles returns null when sourceDir is not a directory or cannot be read.
            Log2.throwIoError("Could not list files");
        }
    }

    /**
     * Get the contents of a file as a single string.
     */
    public static String readText(File file) throws IOException {
        try (InputStream fin = new FileInputStream(file)) {
            return readStream(fin);
        }
    }

    /**
     * Get the contents of the input stream as a single string.
     * The input stream must be in UTF-8 encoding.
     */
    public static String readStream(InputStream stream) throws IOException {
        StringBuilder result = new StringBuilder();
        // readLine drops line terminators and each line gets '\n' back, so "a\r\nb" becomes
        // "a\nb\n". Non-empty output always ends with a newline. Closing the reader also closes
        // the caller's stream.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
                result.append('\n');
            }
        }
        return result.toString();
    }

    /**
     * Write a single string as the contents of a file.
     * The string is written in UTF-8 encoding.
     */
    public static void writeText(File file, String text) throws FileNotFoundException, UnsupportedEncodingException {
        // Passing false to FileOutputStream replaces any existing content instead of appending.
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file, false), "utf-8")) {
            writer.write(text);
        } catch (FileNotFoundException e) {
            // The two declared exception types are rethrown as they are. Other IOExceptions, such
            // as a write or close failure, pass through sneakyThrow undeclared.
            throw e;
        } catch (UnsupportedEncodingException e) {
            throw e;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the erased T is not checked at run time, and at the call site T is inferred
        // as an unchecked type, so a checked exception can be thrown without a throws clause. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)" so the compiler
        // sees that path end.
        throw (T) thrown;
    }

}

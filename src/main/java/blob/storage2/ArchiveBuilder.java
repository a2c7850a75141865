/*
 * Builds zip archives from virtual entries and collected files, and extracts archives into a
 * folder. addEntry and addFile only record work in the two lists; writeZip later emits all virtual
 * entries first, then the files that the optional filter accepts. unzip is independent of that
 * state.
 */
package blob.storage2;

import blob.e4.Pair2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ArchiveBuilder {
	public final ArrayList<Pair2<File, String>> files = new ArrayList<>();
	public final ArrayList<Pair2<Writer2, String>> entries = new ArrayList<>();
	public Filter filter;

	/**
	 * Walks f depth-first and appends each regular file with its path minus the root prefix.
	 * Entries that are neither files nor directories, and directories whose list returns null, are
	 * skipped.
	 */
	public static void collectFiles(String root, File f, List<Pair2<File, String>> out) {
		if(f.isFile()) {
			out.add(new Pair2<>(f, f.getPath().substring(root.length())));
		} else if(f.isDirectory()) {
			String[] names = f.list();
			if(names != null) {
				for(String name : names) {
					File child = new File(f, name);
					collectFiles(root, child, out);
				}
			}
		}
	}

	/**
	 * Extract archive to destination folder, skipping entries that resolve outside of it.
	 * Sets modified time to value in archive.
	 */
	public static void unzip(InputStream file, File toDir) throws IOException {
		// The canonical base is computed once and is the reference for the containment check on
		// every entry.
		String base = toDir.getCanonicalPath();
		try(ZipInputStream z = new ZipInputStream(file)) {
			ZipEntry entry;
			while((entry = z.getNextEntry()) != null) {
				String path = entry.getName();
				// Backslashes become '/' so that entries written on Windows map to subfolders.
				path = path.replace('\\', '/');

				File ff = new File(base, path);
				// Entries whose canonical path is not strictly inside base are skipped. With base
				// /tmp/out, "../evil" resolves to /tmp/evil and is skipped. The appended separator
				// also rejects the sibling /tmp/outside and the base folder itself.
				if(!ff.getCanonicalPath().startsWith(base + File.separator)) {
					continue;
				}

				File parent = ff.getParentFile();
				if(!parent.exists() && !parent.mkdirs()) {
					throw new IOException("Could not create dir structure: "+parent.getAbsolutePath());
				}
				if(path.endsWith("/")) {
					if(!ff.isDirectory() && !ff.mkdirs()) {
						throw new IOException("Could not create dir: "+ff.getAbsolutePath());
					}
				} else {
					try(FileOutputStream os = new FileOutputStream(ff)) {
						byte[] tmp = new byte[1024];
						int n;
						// ZipInputStream.read returns -1 at the end of the current entry, which
						// ends the copy loop.
						while((n = z.read(tmp)) > 0) {
							os.write(tmp, 0, n);
						}
					}
					// Runs after the output stream closes, so the close cannot overwrite the
					// restored time.
					ff.setLastModified(entry.getTime());
				}
			}
		}
	}

	/** Add virtual entry to zip file */
	public final void addEntry(Writer2 file, String name) {
		entries.add(new Pair2<>(file, name));
	}
	/** Add file (or dir recursive) to zip */
	public final void addFile(File file) {
		// Root ends with a separator so the stored names are relative: for an absolute directory
		// /a/b holding c.txt, root is "/a/b/" and the name is "c.txt".
		collectFiles(file.getAbsolutePath()+File.separator, file, files);
	}
	public final void writeZip(FileOutputStream out) throws IOException {
		try(ZipOutputStream archive = new ZipOutputStream(out)) {
			// Virtual entries are written first, without a timestamp; each Writer2 writes its
			// entry's body straight into the open archive.
			for(Pair2<Writer2, String> entry : entries) {
				archive.putNextEntry(new ZipEntry(entry.second.replace('\\', '/')));
				entry.first.writeTo(archive);
			}

			for(Pair2<File, String> block : files) {
				// The filter sees the relative name before backslashes are normalized.
				if(filter != null && !filter.accept(block.second)) continue;
				ZipEntry entry = new ZipEntry(block.second.replace('\\', '/')); //normalize
				entry.setTime(block.first.lastModified());
				try {
					// A ZipException here, such as for a duplicate name, skips only this file.
					// Because virtual entries were added first, a file whose name matches one of
					// them is dropped.
					archive.putNextEntry(entry);
				} catch(ZipException e) {
					//skip entries that can't be added, e.g. duplicates
					continue;
				}
				// Each source file is opened only after its entry is accepted, and it is closed
				// even if copying fails.
				FileInputStream in = new FileInputStream(block.first);
				try {
					byte[] buffer = new byte[1024];
					int n;
					while((n = in.read(buffer)) > 0) {
						archive.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
			}
		}
	}

	public interface Filter {
		boolean accept(String path);
	}
	public interface Writer2 {
		void writeTo(ZipOutputStream out) throws IOException;
	}
}

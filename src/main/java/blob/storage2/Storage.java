/*
 * Manages an app folder: it resolves or creates the directory, builds child files and subfolders,
 * and saves files atomically through tmp and backup files. Its static helpers convert a raw
 * document into Devson JSON and turn chosen keys into strings.
 */
package blob.storage2;

import blob.util.ByteReader;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.file.FileAction;
import blob.file.FileUtils;
import blob.util2.Action;
import blob.layer.Log2;
import blob.util.RawDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class Storage {
	public final File dir;

	public Storage(final String file) throws StorageException {
		// A null path is reported as StorageException rather than as a null-pointer failure later.
		if(file == null) throw new StorageException("Storage not ready");
		File in = new File(file);
		try {
			in = in.getCanonicalFile();
		} catch(IOException ignored) {} //keep the given path if it can't be resolved
		dir = in;
		// An existing path must be a directory. Otherwise only one level is created with mkdir, so
		// a missing parent makes this throw.
		if(dir.exists()? !dir.isDirectory() : !(dir.mkdir())) {
			throw new StorageException("Could not create app folder: "+dir.getAbsolutePath());
		}
	}

	public static Storage placeholder() {
		// Uses the unchecked File constructor, so nothing is created or validated.
		return new Storage(new File("\0"));
	}

	/**
	 * Converts the values of the specified keys to strings throughout a JSON tree;
	 * values of other keys are searched for nested objects.
	 */
	public static void retainKeys(DevsonObject obj, String... keysToRetain) {
		List<String> keys = Arrays.asList(keysToRetain);

		for(Map.Entry<String, DevsonValue> entry : obj.getMap().entrySet()) {
			DevsonValue value = entry.getValue();

			// The whole value list is replaced with the string form of each item, so nested
			// objects under a retained key become strings and are not searched.
			if(keys.contains(entry.getKey())) {
				DevsonValue entryValue = new DevsonValue();
				//noinspection Convert2streamapi
				for(Object item : value.values) {
					entryValue.addValue(item.toString());
				}
				entry.setValue(entryValue);
			} else {
				//noinspection Convert2streamapi
				for(Object item : value.values) {
					// Recursion continues only through DevsonObject items; other items under
					// non-retained keys are left as they are.
					if(item instanceof DevsonObject) {
						retainKeys((DevsonObject) item, keysToRetain);
					}
				}
			}
		}
	}

	public static DevsonObject loadFile(File file, String extension, Action.Consumer2<DevsonObject> postProcess) throws IOException {
		File traktor = file;
		// Conversion runs when the file is missing or already has the raw extension. The source is
		// then the sibling named by FileUtils.getBaseName(file) plus extension, and the method
		// throws if that sibling is absent. Any other existing file is read directly as Devson.
		if(!traktor.exists() || traktor.getName().endsWith(extension)) {
			traktor = new File(file.getParentFile(), FileUtils.getBaseName(file)+extension);
			if(!traktor.exists()) {
				throw new FileNotFoundException("File does not exist: "+file.getName());
			}
			byte[] data;
			try(FileInputStream in = new FileInputStream(traktor)) {
				data = new byte[(int) traktor.length()];
				// The whole file must arrive in a single read; a short read throws.
				if(in.read(data) != data.length) throw new IOException("Could not read all data");
			}

			ByteReader buffer = new ByteReader();
			buffer.position = 0;
			buffer.data = data;

			RawDocument doc =  new RawDocument();
			doc.load(buffer);

			// traktor now names the output: the same base name with ".json". The converted object
			// is written there after postProcess has changed it.
			traktor = new File(file.getParentFile(), FileUtils.getBaseName(file)+".json");

			DevsonObject obj = Devson.fromRaw(doc);
			postProcess.accept(obj);
			new Devson().writeFile(obj, traktor);
			return obj;
		} else {
			return new Devson().readFile(traktor);
		}
	}

	public final File file(final String name) {
		return new File(dir, name);
	}

	public Storage subfolder(final String name) throws IOException {
		// Returns null, after logging, when the name is taken by a non-directory; it throws when
		// mkdirs fails.
		final File dir = file(name);
		if(dir.exists()) {
			if(dir.isDirectory()) {
				return new Storage(dir);
			} else {
				Log2.error("Folder name used by: "+name);
				return null;
			}
		} else {
			if(dir.mkdirs()) {
				return new Storage(dir);
			} else throw new IOException("Could not create folder: "+name+" in "+this.dir.getAbsolutePath());
		}
	}
	/**
	 * Unlike the String constructor, this one wraps the File as given, without canonicalizing,
	 * checking or creating it.
	 */
	public Storage(final File dir) {
		this.dir = dir;
	}

	/**
	 * Writes through a tmp file and keeps a backup of the existing file until the tmp file has been renamed into place.
	 * Failures are logged.
	 */
	public void saveAtomic(String name, FileAction writer) throws IOException {
		File tmp = file(name + ".tmp");
		// An existing tmp file is reused; writer must replace its contents.
		if(!tmp.exists() && !tmp.createNewFile()) {
			Log2.error("Could not create tmp file: "+tmp.getName());
			return;
		}
		// If writer throws, the exception propagates before the current file or the backup is
		// touched.
		writer.apply(tmp);
			File curr = file(name);
			File bak = file(name+".bak");
			// A stale backup is deleted first so that renaming the current file onto it can
			// succeed.
			if(bak.exists() && !bak.delete()) {
				Log2.error("Could not delete "+bak.getName());
				return;
			}
			if(curr.exists() && !curr.renameTo(bak)) {
				Log2.error("Could not backup existing settings: "+curr.getName()+", "+bak.getName());
				return;
			}
			// If the rename into place fails, the backup is renamed back to the target name. On
			// success, the backup is deleted.
			if(!tmp.renameTo(curr)) {
				if(!bak.renameTo(curr)) {
					Log2.error("Atomic save failed, also could not restore backup!");
				} else Log2.error("Atomic save failed: "+tmp.getName()+", "+curr.getName());
			} else {
				//success, clear backup
				if(bak.exists()) bak.delete();
			}
	}
}

/*
 * Reads and writes one settings file in a Storage directory. load reads the file, passes its
 * contents to applySettings with true, and wraps validation failures in an IOException. save
 * writes the file atomically through the store. Both paths need store to be set; without it they
 * log a warning and do nothing further.
 */
package blob.settings7;

import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.exception.ValidationException;
import blob.file.FileUtils;
import blob.layer.Log2;
import blob.netheader.NetHeaderBase;
import blob.storage2.Storage;
import blob.routing19.TransportAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class SettingsFileLoader extends NetHeaderBase {
	
	public Storage store;
	
	public SettingsFileLoader(int modelVersion) {
		super(modelVersion);
	}
	
	/**
	 * When store is unset, readSettingsFile returns null and that null is passed on to
	 * applySettings as it is.
	 */
	public void load() throws IOException {
		DevsonObject data = readSettingsFile();
		try {
			applySettings(data, true);
		} catch(ValidationException e) {
			throw new IOException(e);
		}
	}
	
	public abstract String getFileName();
	
	public final DevsonObject readSettingsFile() throws IOException {
		Storage storage = store;
		if(storage != null) {
			String fileName = getFileName();
			File dir = storage.dir;
			// The path is resolved through FileUtils.resolveWithBackup and must exist, otherwise a
			// FileNotFoundException naming the file is thrown.
			File target = FileUtils.resolveWithBackup(dir, fileName);
			if(!target.exists()) 
				throw new FileNotFoundException(target.getName()+" not found");
			try {
				return new Devson().readFile(target);
			} catch(IOException e) {
				// Read errors are rethrown with added context, keeping the original exception as
				// the cause.
				throw new IOException("Error while loading settings: "+e, e);
			}
		} else {
			Log2.warn("IO not ready");
		}
		return null;
	}
	
	/** Saves the settings file; the name most callers use. */
	public final void save() throws IOException {
		saveSettingsFile();
	}
	
	public final void saveSettingsFile() throws IOException {
		Storage storage = store;
		if(storage != null) {
			String fileName = getFileName();
			// The write goes through storage.saveAtomic with a TransportAdapter built around this
			// loader.
			storage.saveAtomic(fileName, new TransportAdapter(8, this));
		} else {
			Log2.warn("IO not ready");
		}
	}
}

/*
 * Collects settings load failures, each pairing a preset source with its IOException, and reports
 * the first as its message.
 */
package blob.settings7;

import blob.exception.AppException;
import blob.preset3.PresetSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class SettingsLoadException extends AppException {
	
	public final ArrayList errors = new ArrayList();
	
	public static final class ErrorEntry {
		public final PresetSource source;
		public final IOException cause;
		
		public ErrorEntry(PresetSource source, IOException cause) {
			this.source = source;
			this.cause = cause;
		}
	}
	
	@Override
	public final String getMessage() {
		// The message is the first recorded cause's message, or the empty string when no errors
		// were added.
		Iterator it = this.errors.iterator();
		if(it.hasNext()) 
			return ((ErrorEntry)it.next()).cause.getMessage();
		
		return "";
	}
}

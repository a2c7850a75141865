/*
 * Declares what a preset source offers: reset, a dirty check, names, keys, metadata, a revision
 * number, and reading from or writing to a directory.
 */
package blob.preset3;

import blob.settings7.Token;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface PresetSource
{
	void reset();

	boolean isDirty();

	List<String> getNames();

	String[] getKeys();

	Token getMetadata();
	
	int getRevision();

	void readFrom(File dir) throws IOException;

	void writeTo(File dir) throws IOException;
}

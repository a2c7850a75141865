/*
 * IOException subclass thrown by Storage's String constructor when no path is given or the folder
 * cannot be created.
 */
package blob.storage2;

import java.io.IOException;

public final class StorageException extends IOException {
	public StorageException(final String msg) {
		super(msg);
	}
}

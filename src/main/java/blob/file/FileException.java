/*
 * IOException subtype that carries only a message and no extra state.
 */
package blob.file;

import java.io.IOException;

public final class FileException extends IOException {

    public FileException(String message) {
        super(message);
    }

}

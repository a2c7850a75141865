/*
 * Application exception that carries only a description message.
 */
package blob.failure;

import blob.exception.AppException;

public final class NamedItem extends AppException {
    public NamedItem(String description) {
        super(description);
    }
}

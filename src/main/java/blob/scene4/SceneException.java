/*
 * An application exception with a message, thrown by SceneStore.apply when a channel copy fails.
 */
package blob.scene4;

import blob.exception.AppException;

public final class SceneException extends AppException {
	public SceneException(String message) {
		super(message);
	}
}

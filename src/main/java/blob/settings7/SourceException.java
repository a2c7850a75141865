/*
 * An application exception that carries the preset info it concerns along with its message.
 */
package blob.settings7;

import blob.exception.AppException;
import blob.preset3.PresetInfo;

public final class SourceException extends AppException {

	public final PresetInfo origin;

	public SourceException(PresetInfo origin, String cause) {
		super(cause);
		this.origin = origin;
	}
}

/*
 * Produces a settings tree through getSettings and takes one back through applySettings with a
 * flag; applying can fail with validation or settings errors.
 */
package blob.settings7;

import blob.devson.DevsonObject;
import blob.exception.ValidationException;

public interface SettingsHost {

	DevsonObject getSettings();
	void applySettings(DevsonObject root, boolean apply) throws ValidationException, SettingsException;
}

/*
 * Exception whose message names the given model description and the driver's name, then asks
 * whether the correct mixer series was selected.
 */
package blob.mixers;

import blob.exception.AppException;
import blob.handlers.ParamFactory;
import blob.handlers.SourceFactory;

public final class UnsupportedModelException extends AppException {
	public UnsupportedModelException(String description, MixerModel driver) {
		super(ParamFactory.concat(SourceFactory.concatStrings("The console model ", description, " is not supported by "), driver.name, "\nDid you select the correct mixer series?"));
	}
}

/*
 * Wraps an inner parameter in PrecisionParam with the given mode and overrides only buildSteps,
 * calling ParamOption.buildFractionSteps on itself.
 */
package blob.mixer13;

import blob.param4.ParamOption;
import blob.param4.Parameter2;
import blob.format.PrecisionParam;

public final class SendParam extends PrecisionParam {
	/**
	 * Fraction steps replace the PrecisionParam step list.
	 */
	@Override public final ParamOption[] buildSteps() {
		return ParamOption.buildFractionSteps( this);
	}

	public SendParam( int mode, Parameter2 inner) {
		super( mode, inner);
	}
}

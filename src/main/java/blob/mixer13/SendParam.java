package blob.mixer13;

import blob.param4.ParamOption;
import blob.param4.Parameter2;
import blob.coded.CodedParameter;

public final class SendParam extends CodedParameter {
	/**
	 * Fraction steps replace the CodedParameter step list.
	 */
	@Override public final ParamOption[] buildSteps() {
		return ParamOption.buildFractionSteps( this);
	}

	public SendParam( int mode, Parameter2 inner) {
		super( mode, inner);
	}
}

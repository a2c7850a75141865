/*
 * Holds two shared validators, a boolean field that defaults to false and a length limit of 16, on
 * a factory channel whose base constructor receives null.
 */
package blob.routing16;

import blob.strips4.ChannelStrip;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.FactoryChannel;
import blob.validate.BooleanField;
import blob.validate.MaxLengthValidator;
import blob.validate.Validator;

public final class DefaultEffects extends FactoryChannel<ChannelSection, ChannelStrip<?>> {

	public static final Validator[] effects = {new BooleanField(false), new MaxLengthValidator(16)};

	protected DefaultEffects() {
		super(null);
	}
}

/*
 * Channel section whose integer source select is derived on demand from a boolean toggle slot that
 * callers assign directly.
 */
package blob.channels3;

import blob.binding4.BooleanIntProperty;
import blob.dynamics2.ChannelSection;
import blob.routing13.GroupList;
import blob.routing13.SignalSource;
import blob.binding7.Slot;
import blob.validate.MaxLengthValidator;

public final class ControlSection extends ChannelSection
{
	public static final MaxLengthValidator NAME_VALIDATOR = new MaxLengthValidator(30);

	public ControlSection() {}

	public Slot<Boolean> toggle;

	/** The sources the taps choose from, shared from the output bus. */
	public GroupList<SignalSource> tapSources;


	@Override
	public final Slot<Integer> getSourceSelect()
	{
		// Each call builds a new wrapper around the toggle with the values 1 and 0 and no
		// parameter definition; an unset toggle gives null.
		return toggle == null ? null
				: new BooleanIntProperty(toggle, 1, 0, null);
	}

	public ControlSection(int variant) {}
}

package blob.dynamics10;

import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.curve.HasLabel;
import blob.param4.Parameter2;

/**
 * Label source for a unit's circuit mode choice; CompressorUnit builds kind 1 for its OLD/NEW
 * mode, the value order of its choice labels.
 */
public final class ViewFactoryMode implements HasLabel {
	public final int kind;

	public ViewFactoryMode(int kind) {
		this.kind = kind;
	}

	@Override
	public final Parameter2 getLabel() {
		return new SteppedSlider("Mode", new Option("Old", 0, 0), new Option("New", 1, 1));
	}
}

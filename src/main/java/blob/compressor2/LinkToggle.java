package blob.compressor2;

import blob.binding7.Slot;
import blob.wing.ForwardingSource;

/**
 * The LINKED switch of a ChainedBand: on while the link mode is not 0. Switching it on writes mode
 * 1, after naming the following channel as the partner when the group names none.
 */
public final class LinkToggle extends ForwardingSource<Boolean, Integer> {

	public final ChainedBand group;

	public LinkToggle(Slot<Integer> linkMode, ChainedBand group) {
		super(linkMode);
		this.group = group;
	}

	@Override
	public final void set(Boolean linked, Object origin) {
		if (linked) group.namePartner(origin);
		super.set(linked, origin);
	}

	@Override
	public final Boolean fromSource(Integer mode) {
		return mode != null && mode != 0;
	}

	@Override
	public final Integer toSource(Boolean linked) {
		return linked ? 1 : 0;
	}
}

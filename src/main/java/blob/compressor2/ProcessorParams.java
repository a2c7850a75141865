package blob.compressor2;

import blob.band.BandControl;
import blob.band.EqualizerModel;
import blob.binding7.Slot;
import blob.model.DataModelNode;

/**
 * The "mbc" section of a CompressorModel strip: the multiband compressor's on switch and its
 * bands, read as an EqualizerModel by the multiband strip view.
 */
public final class ProcessorParams
extends DataModelNode implements EqualizerModel {

	public Slot<Boolean> bypassParam;
	public BandControl[] bands;

	/**
	 * The section has no type selector.
	 */
	@Override
	public final Slot<Integer> getType() {
		return null;
	}

	/**
	 * bypassParam holds the inverted bypass preference, so it reads true while the section is on.
	 */
	@Override
	public final Slot<Boolean> getEnabled() {
		return this.bypassParam;
	}

	@Override
	public final BandControl[] getBands() {
		return this.bands;
	}
}

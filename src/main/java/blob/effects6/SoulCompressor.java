/*
 * Specialises CompressorPeak only by making createProcessor return a new SerialHelper built with
 * 0. The constructor passes the model and send type straight to the superclass.
 */
package blob.effects6;

import blob.dynamics10.CompressorPeak;
import blob.eq3.EqChannelModel;
import blob.format.SerialHelper;
import blob.param.curve.FloatMapper;

public final class SoulCompressor extends CompressorPeak {
	public SoulCompressor(EqChannelModel newMod, int sendType) {
		super(newMod, sendType);
	}

	@Override
	public final FloatMapper createProcessor() { return new SerialHelper(0); }
}

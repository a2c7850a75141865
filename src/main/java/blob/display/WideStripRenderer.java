package blob.display;

import blob.link.DeviceSession;
import blob.console7.MixerSession;
import blob.mixer6.MixerModel;
import blob.dax.DaxProfile;

public final class WideStripRenderer extends StripRenderer {

	public WideStripRenderer(MixerSession session, DeviceSession device) {
		super(session, device);
	}





	/**
	 * The mix and single strips start at fixed positions instead of following the bus counts.
	 * If the mix and main strips together span more than 10 positions, they run into the
	 * single strip's range.
	 */
	@Override
	public final void buildStrips(MixerSession session) {
		StripToken token = new StripToken();
		Strip inputStrip = new Strip(((DaxProfile) session.model).inputBus, 2, token, session);
		Strip fxReturnStrip = new PairStrip(((DaxProfile) session.model).fxReturnBus, inputStrip.end, token, session);
		MixerModel model = session.model;
		Strip mixStrip = new Strip(((DaxProfile) model).mixBus, 2854, token, session);
		Strip mainStrip = new Strip(((DaxProfile) model).mainBus, mixStrip.end, token, session);
		Strip auxStrip = new SingleStrip(((DaxProfile) model).auxBus, 2864, token, session);
		this.strips.add(inputStrip);
		this.strips.add(fxReturnStrip);
		// The single strip is added before the mix and main strips, so its positions come
		// first in the packet.
		this.strips.add(auxStrip);
		this.strips.add(mixStrip);
		this.strips.add(mainStrip);
		return;
	}






}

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
		Strip strip = new Strip(((DaxProfile) session.model).inputBus, 2, token, session);
		Strip strip1 = new PairStrip(((DaxProfile) session.model).fxReturnBus, strip.end, token, session);
		MixerModel model = session.model;
		Strip strip2 = new Strip(((DaxProfile) model).mixBus, 2854, token, session);
		Strip strip3 = new Strip(((DaxProfile) model).mainBus, strip2.end, token, session);
		Strip strip4 = new SingleStrip(((DaxProfile) model).auxBus, 2864, token, session);
		this.strips.add(strip);
		this.strips.add(strip1);
		// The single strip is added before the mix and main strips, so its positions come
		// first in the packet.
		this.strips.add(strip4);
		this.strips.add(strip2);
		this.strips.add(strip3);
		return;
	}






}

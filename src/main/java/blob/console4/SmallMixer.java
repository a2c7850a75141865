/*
 * Reuses MidMixer's setup with a Preset12 model, a two-aux USB routing with a recorder section and
 * a 12-item channel group. The model still sets the input bus count to 16.
 */
package blob.console4;

import blob.mixer.model.ExtendedConsoleModel;
import blob.fxpanel.ObjectFactory;
import blob.values.Group;
import blob.aj.HeadampControl;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.net.Binding;
import blob.routing20.RoutingPorts;
import blob.presets8.Preset12;

import java.util.ArrayList;
import java.util.List;

/**
 * 12input preset
 */
public class SmallMixer extends MidMixer {
	@Override
	public final MixerModel createModel() {
		Preset12 m = new Preset12();
		Bus in = m.inputBus;
		in.count = 16;

		Bus aux = m.auxBus;
		aux.count = 1;
		aux.stereo=true;

		Bus ret = m.fxReturnBus;
		ret.count = 4;
		ret.stereo=true;

		Bus mix = m.mixBus;
		mix.count = 6;
		Bus fx = m.fxSendBus;
		fx.count = 4;

		Bus main = m.mainBus;
		main.count = 1;
		main.stereo=true;

		Bus dca = m.dcaBus;
		dca.count = 4;

		in.addRoute(mix);
		in.addRoute(fx);
		// Aux and return buses reuse the input routes, which by then include the mix and FX-send
		// buses; offsets are rebuilt only after that.
		aux.routes=in.routes;
		ret.routes=in.routes;

		mix.label = "Bus";
		mix.name = "Bus";

		m.dirty = true;
		m.routing = ExtendedConsoleModel.buildRoutingTable();
		m.rebuildOffsets();
		return m;
	}

	@Override
	public final RoutingPorts createUsbRouting() {
		RoutingPorts.RoutingBuilder ub = new RoutingPorts.RoutingBuilder(this, scheduler);
		ub.buildMain();
		ub.buildAux(2);
		ub.buildUltranet();
		ub.buildUsbRec();
		return ub.routing;
	}

	@Override
	public final List<Group> createChannelGroups() {
		ArrayList<Group> groups = new ArrayList();

		Group inMix16 = ObjectFactory.addEntry(0, groups);

		final int blocks = 3;
		final int blockSize = 4;
		final int trackCount = blocks * blockSize;

		// The first four items are inputs on channels 0 to 3; the other eight are shifted by
		// blockSize*3 = 12, so i=4 gives channel 16 and i=11 gives 23.
		for(int i=0;i<trackCount;i++) {
			boolean isIn = i<blockSize;

			int ccChan = i;
			if(!isIn) {
				ccChan+=blockSize*3;
			}
			Group target = inMix16;
			HeadampControl fxSend = new HeadampControl(this, scheduler, ccChan, isIn);
			target.items.add(fxSend);
		}

		return groups;
	}

	public SmallMixer(Binding in) {
		super(in);
	}
}

/*
 * Sets up a 16-input mixer by overriding MixerBase's factory methods. MixerBase.configure calls
 * createRouter, createUsbRouting, createMeterPanel and createMonitor2, so for sessions without
 * valid storage the objects built here take the place of the base ones. The replacements are an
 * inputs router, a monitor panel, a plain system settings panel and a four-aux USB routing with a
 * recorder section. The class also supplies a one-element transport-source array holding a USB
 * player, a Preset16 model and a channel group split into two blocks of eight.
 */
package blob.console4;

import blob.mixer.model.ExtendedConsoleModel;
import blob.settings6.MonitorSettings;
import blob.settings6.SoloSettings;
import blob.settings6.SystemSettings;
import blob.fxpanel.ObjectFactory;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.aj.HeadampControl;
import blob.aj.InputChannel;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.module.ProcessorModule;
import blob.net.Binding;
import blob.usbplayer2.UsbPlayer;
import blob.routing20.RoutingPorts;
import blob.presets8.Preset16;
import blob.routing3.FxRoutingBase;
import blob.routing3.InputsRouting;
import blob.snapshot2.SnapshotManager;
import blob.transport2.TransportSource;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

/**
 * 16input configuration
 */
public class MidMixer extends MixerBase {
	public MidMixer(Binding in) {
		super(in);
	}

	@Override
	public ValueHolder createPortRoute(int i, ProcessorModule mod) {
		return new InputChannel(this, mod, i);
	}

	@Override
	public final void configure(MixerSessionSettings i) {
		if(i.storage.valid) {
			sends = new SnapshotManager(this);
		} else {
			super.configure(i);
		}
	}

	@Override
	public final SoloSettings createMonitor2() {
		return new MonitorSettings(this, scheduler);
	}

	@Override
	public FxRoutingBase createRouter() {
		return new InputsRouting(this);
	}

	@Override
	public final TransportSource[] createMeters() {
		return new TransportSource[] {
			new UsbPlayer(scheduler, this),
		};
	}

	@Override
	public final SystemSettings createMeterPanel() {
		return new SystemSettings(this, scheduler);
	}

	@Override
	public RoutingPorts createUsbRouting() {
		RoutingPorts.RoutingBuilder ub = new RoutingPorts.RoutingBuilder(this, scheduler);
		ub.buildMain();
		ub.buildAux(4);
		ub.buildUltranet();
		ub.buildUsbRec();
		return ub.routing;
	}

	@Override
	public List<Group> createChannelGroups() {
		ArrayList<Group> groups = new ArrayList();

		Group inMix16 = ObjectFactory.addEntry(0, groups);

		final int blocks = 2;
		final int blockSize = 8;
		final int trackCount = blocks * blockSize;

		// The first eight items are inputs on channels 0 to 7; the next eight are not flagged as
		// inputs and are shifted by blockSize, so i=8 gives channel 16 and i=15 gives 23.
		for(int i=0;i<trackCount;i++) {
			boolean isIn = i<blockSize;

			int ccChan = i;
			if(!isIn) {
				ccChan+=blockSize;
			}
			Group target = inMix16;
			HeadampControl fxSend = new HeadampControl(this, scheduler, ccChan, isIn);
			target.items.add(fxSend);
		}

		return groups;
	}

	@Override
	public MixerModel createModel() {
		Preset16 m = new Preset16();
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
		// Aux and FX return buses take the input bus's routes only after the mix and FX-send
		// routes are added, so they reach the same targets.
		aux.routes=in.routes;
		ret.routes=in.routes;

		mix.label = "Bus";
		mix.name = "Bus";

		m.dirty = true;
		m.routing = ExtendedConsoleModel.buildRoutingTable();
		// Offsets are rebuilt last, after every count, route and label is set.
		m.rebuildOffsets();
		return m;
	}
}

package blob.channel13;

import blob.digico.ChannelNameFormatter;
import blob.digico2.DigicoConsole;
import blob.dispatch2.Element;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DelaySection;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.PreFilterSection;
import blob.equalizer3.Equalizer;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.pref.DefaultingValue;
import blob.routing16.DefaultEffects;
import blob.routing16.RouteNodeBuilder;
import blob.routing21.Dispatcher;
import blob.binding7.Slot;
import blob.strips4.ChannelStrip;

/**
 * One channel strip of a DiGiCo SD session. Its parameter paths come from a ChannelNameFormatter
 * on this strip, which follows the strip's bus and index. The strip has a name and the main track
 * (fader, on, pan and sends, built by RouteNodeBuilder); no other section is built for it.
 */
public final class ChannelNode extends ChannelStrip<DigicoConsole> {

	public final Element channel;
	/** The strip's bus and session, under the names RouteNodeBuilder reads them by. */
	public final Bus bus;
	public final DigicoConsole console;

	public ChannelNode(ChannelFactory factory, Bus bus, Dispatcher routes) {
		super(factory, bus, routes);
		this.bus = bus;
		this.console = session;
		this.channel = new ChannelNameFormatter(this);
	}

	/**
	 * The stored name defaults to empty, and the strip's description shows in its place.
	 */
	@Override
	public final ChannelSection createSettings() {
		ChannelSection section = new ChannelSection();
		Slot<String> name = session.dataSource.stringPref(channel.name(), "", DefaultEffects.effects);
		engine.put(name);
		section.setName(new DefaultingValue<>(name, describe(), false));
		return section;
	}

	@Override
	public final TrackBuilder<?> createFilter() {
		return new RouteNodeBuilder(this);
	}

	@Override
	public final PreFilterSection createPreampSource() {
		return null;
	}

	@Override
	public final MuteGroups createGroups() {
		return null;
	}

	@Override
	public final Equalizer createPan() {
		return null;
	}

	@Override
	public final EqualizerBase createPostFader() {
		return null;
	}

	@Override
	public final Compressor createDynamics() {
		return null;
	}

	@Override
	public final DelaySection createDelay() {
		return null;
	}

	@Override
	public final EqualizerModel createBusSlot() {
		return null;
	}

	@Override
	public final Slot<Boolean> createBypass() {
		return null;
	}
}

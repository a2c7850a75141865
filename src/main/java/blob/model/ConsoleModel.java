package blob.model;

import blob.binding.EffectRack;
import blob.channel2.ChannelStripFactory;
import blob.channellink.ConsoleValueDecoders;
import blob.console.surface.SurfaceInputPage;
import blob.control.ControlSink;
import blob.effects7.FxRack;
import blob.hd96.MeterConnection;
import blob.levels.BaseParams;
import blob.levels.PanParam;
import blob.ju.MixerConnection;
import blob.menu2.MenuItemList;
import blob.midas.MidasHdDevice;
import blob.mixer6.MixerModel;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.net.Binding;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.RatioCurve;
import blob.param4.Parameter2;
import blob.pref.PrefFactory;
import blob.processor2.MixerProcessor;
import blob.settings6.NetworkSettings;
import blob.slider.routing.RoutedSlider;
import blob.strips4.StripProvider;
import blob.values.Group;
import blob.values.ValueHolder;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

/**
 * The session of the console that hd96.DiscoveryService reports (profile.ShapeProvider variant 1):
 * a MidasHdDevice whose strips (channel2.ChannelStripFactory), FX rack (effects7.FxRack) and input
 * page (SurfaceInputPage) address protobuf console values, and whose meter frames
 * hd96.DeviceConnection decodes into a MeterConnection. Its mute groups, headamp list, scenes, RTA
 * and remote stand in no file: the session has none. So do its curves (see Curves).
 */
public final class ConsoleModel extends blob.console.ConsoleModel {
	public SurfaceInputPage inputPage;

	public ConsoleModel(Binding context) {
		super(context);
	}

	/** The layer editor's channel count (its hint) stands in no file for this console: 0, as several sessions give. */
	@Override
	public final int getChannelCount() {
		return 0;
	}

	/** The strips carry their headamps themselves (channel2.ChannelStrip's preamp section). */
	@Override
	public final ValueHolder createPortRoute(int markerCode, ProcessorModule channel) {
		return new ValueHolder.Empty(null);
	}

	/**
	 * The console's setup tabs (console.ConsoleFactory) include the network screen (202), which
	 * reads the session's network settings.
	 */
	@Override
	public final void configure(MixerSessionSettings settings) {
		this.inputPage = new SurfaceInputPage(this);
		this.dataStore.register(new NetworkSettings(this.scheduler, this));
	}

	@Override
	public final SurfaceInputPage createBridge() {
		return this.inputPage;
	}

	@Override
	public final StripProvider createStripFactory(MixerConnection connection) {
		return new ChannelStripFactory(this, connection);
	}

	@Override
	public final ParamCurveSet createMonitorRouting() {
		return new Curves(this);
	}

	/** Values arrive as protobuf console values (hd96.ParameterSession). */
	@Override
	public final PrefFactory createDataSource() {
		return new ConsoleValueDecoders(this.scheduler);
	}

	@Override
	public final EffectRack<?> createEffects() {
		return new FxRack(this);
	}

	@Override
	public final List<Group> createChannelGroups() {
		return new ArrayList<>();
	}

	@Override
	public final MixerModel createModel() {
		return new MidasHdDevice();
	}

	@Override
	public final MuteGroupBase[] createMuteGroups(MixerSessionSettings settings) {
		return new MuteGroupBase[0];
	}

	@Override
	public final RoutedSlider createRta() {
		return null;
	}

	@Override
	public final MixerProcessor createRemote() {
		return null;
	}

	@Override
	public final MenuItemList createSends() {
		return null;
	}

	/** DeviceConnection decodes each meter frame into it. */
	@Override
	public final ControlSink createProcessor() {
		return new MeterConnection(this);
	}

	/**
	 * The console's curves stand in no file (its strips and FX name curves, e.g. "sendsLevel",
	 * "tt", "mbThr", that no curve set holds): they are left unbound, at BaseParams' defaults (a
	 * dB fader, a 20 Hz - 20 kHz frequency). The strips reset each send pan to its curve's default,
	 * so the pan takes the -100..100 scale that most curve sets give.
	 */
	public static final class Curves extends BaseParams {
		public Curves(ConsoleModel session) {
			super(session);
		}

		@Override public Parameter2 createTuneCurve() { return new PanParam(2); }
		@Override public RatioCurve createRatioTable() { return null; }
		@Override public Parameter2 createAttack() { return null; }
		@Override public Parameter2 createHold() { return null; }
		@Override public Parameter2 createRatio() { return null; }
		@Override public Parameter2 createRelease() { return null; }
		@Override public Parameter2 createGain() { return null; }
		@Override public Parameter2 createDelayShort() { return null; }
		@Override public Parameter2 createDelayLong() { return null; }
	}
}

/*
 * Abstract factory that builds the per-console pieces of a channel screen. These are the effect
 * processors, the diagrams, the ListenableModel sources for fader, gate, compressor and EQ views,
 * the default processor list, and the routing and metering tab lists. Subclasses must supply
 * createLoader and createDecoder, and may override the other hooks. The labeled and gated sources
 * call the overridable createProcessor and createBypassProcessor only when a view is created. As a
 * result, a subclass override changes which diagram those sources show. The settings descriptor is
 * passed on to the compressor node type.
 */
package blob.processor;

import blob.strip5.TrackActionRouter;
import blob.binding.EffectModule;
import blob.chart2.AbstractDiagram;
import blob.chart2.DiagramWidget;
import blob.chart2.DiagramWidget.DiagramWidgetLite;
import blob.chart2.PairSliderPanel;
import blob.chart2.SliderPanel;
import blob.fader2.ChannelView;
import blob.digico.ConfigValueSetter;
import blob.descriptor.Descriptor;
import blob.effects10.EffectBase;
import blob.effects10.LinkChannel;
import blob.effects10.MixerChannel;
import blob.equalizer3.BandSet;
import blob.filelibrary.FileLibrary;
import blob.filelibrary.MixerMenu;
import blob.presets9.FollowPreset;
import blob.fxpanel.ObjectFactory;
import blob.gainmix.ViewModelWrapper;
import blob.gain.GainProcessor;
import blob.fxpanel3.GridPanel;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.bandeditor.ListenableModel;
import blob.module.ProcessorModule;
import blob.nodetype.NodeType;
import blob.eqpanel2.BasePanel;
import blob.handlers.ConsoleSettingsFactory;
import blob.routing13.RoutingView;
import blob.routing13.ConsoleRouting;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.panel2.ChannelStrip;
import blob.tabs.TabSpec;
import blob.track.DynamicsStrip;
import blob.track.GateStrip;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;
import blob.util2.ListUtils;
import blob.util2.Supplier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public abstract class ProcessorFactory
{
	public final ViewModelWrapper registry;
	public final Descriptor settings;

	public ProcessorFactory(ViewModelWrapper processorList, Descriptor settings) {
		this.registry = processorList;
		this.settings = settings;
	}

	public abstract Loader createLoader();

	public GridPanel createSink(ActivityNavigator c) {
		return new GridPanel(c);
	}

	public BasePanel createRouter(ActivityNavigator c) {
		return new BasePanel(c);
	}

	public abstract EffectBase createDecoder(ActivityNavigator c);

	public EffectBase createMuteProcessor(ActivityNavigator c) {
		return new MixerChannel(c);
	}

	public EffectBase createPanProcessor(ActivityNavigator c) {
		return new GateStrip(c);
	}

	public EffectBase createGainProcessor(ActivityNavigator c) {
		return new DynamicsStrip(c);
	}

	public EffectBase createMeterProcessor(ActivityNavigator c) {
		return new LinkChannel(c);
	}

	/**
	 * The base answer is always false; a subclass must override this to report any support.
	 */
	public boolean isSupported(ActivityNavigator c, EffectModule effect, MixerBase<?> ep) {
		return false;
	}

	public FileLibrary createAnalyzer(ActivityNavigator c) {
		return new MixerMenu(c);
	}

	public ViewFactory createScaler() {
		// SCALER_TOKEN is passed unchanged to ObjectFactory.
		return new ObjectFactory(SCALER_TOKEN);
	}

	public AbstractDiagram createProcessor(ActivityNavigator c, boolean stereo, int effectMode) {
		return new SliderPanel(c, stereo);
	}

	public AbstractDiagram createBypassProcessor(ActivityNavigator c, boolean stereo, int effectMode) {
		return new PairSliderPanel(c, stereo);
	}

	public ListenableModel createFaderSource(Holder<String> state, int effectMode) {
		// The state holder is not read here; a nonzero effect mode gives a band-list view and zero
		// gives a GEQ view.
		return effectMode != 0 ? new PassSource(null) : new ZeroSource(null);
	}

	/**
	 * The gate goes through the gated path, so its diagram comes from createBypassProcessor and
	 * smoothing 0 gives a ValueSource.
	 */
	public ListenableModel createGateSource(Holder<String> linkState, int smoothing) {
		return createGatedSource(smoothing, "gate", linkState);
	}

	public ListenableModel createCompSource(Holder<String> linkState, int smoothing) {
		return createLabeledSource(smoothing, "comp", linkState);
	}

	/**
	 * The base returns null, so callers must handle a missing source.
	 */
	public ListenableModel createNoSource() {
		return null;
	}

	public ListenableModel createValueSource(Holder<String> linkState, int smoothing) {
		// Each call builds a new ConsoleSettingsFactory(4) as the mapper.
		ConsoleSettingsFactory source = new ConsoleSettingsFactory(4);
		return createTypedSource(linkState, smoothing, source);
	}

	/**
	 * Smoothing 2 gives MatchSource and 1 gives InvertSource. Every other value, including 0,
	 * negatives and values above 2, gives EqualSource.
	 */
	public ListenableModel createTypedSource(Holder<String> linkState, int smoothing, Supplier.Mapper<BandSet, ProcessorModule> source) {
		if(smoothing == 2) return new MatchSource(source);
		if(smoothing == 1) return new InvertSource(source);
		return new EqualSource(source);
	}

	/**
	 * Mode 0 gives a plain ChannelValueSource. Any other mode gives an anonymous source whose view
	 * is rebuilt on each createView call. For example, with mode 2 a holder code of 3 passes 3 to
	 * createProcessor and wraps the diagram in DiagramWidgetLite; mode 1 wraps it in the full
	 * DiagramWidget.
	 */
	public final ListenableModel createLabeledSource(int mode, String label, Holder<String> holder) {
		return mode != 0 ? new ListenableModel(null, label) {
			@Override
			public Widget createView(ActivityNavigator c) {
				// Reads holder.code when the view is built, not when the source is built, so later
				// changes to the holder take effect on the next view.
				int _mode = holder.code;

				AbstractDiagram diagram = createProcessor(c, false, _mode);

				if(mode == 2) {
					return new DiagramWidgetLite(c, diagram);
				}

				return new DiagramWidget(c, diagram);
			}
		} : new ChannelValueSource(label, holder);
	}

	/**
	 * Mirrors createLabeledSource, but draws its diagram from createBypassProcessor and falls back
	 * to ValueSource when the mode is 0.
	 */
	public final ListenableModel createGatedSource(int mode, String label, Holder<String> holder) {
		return mode != 0 ? new ListenableModel(null, label) {
			@Override
			public Widget createView(ActivityNavigator c) {
				int _mode = holder.code;

				AbstractDiagram diagram = createBypassProcessor(c, false, _mode);

				if(mode == 2) {
					return new DiagramWidgetLite(c, diagram);
				}

				return new DiagramWidget(c, diagram);
			}
		} : new ValueSource(label, holder);
	}

	public ArrayList getDefaultProcessors() {
		// The array order becomes the list order, so any subclass that inserts by index depends on
		// it. The compressor entry is the only one that receives the settings descriptor.
		NodeType[] configures = {
			NodeType.createOverview(),
			NodeType.createConfig(),
			NodeType.createAssignment(),
			NodeType.createIndexed(0, "INSERT"),
			NodeType.createGate(),
			NodeType.createPeq(),
			NodeType.createEq(),
			NodeType.createComp(this.settings),
			NodeType.createSends(),
			NodeType.createMain()
		};

		return ListUtils.newArrayList(configures);
	}

	public TabSpec[] getMeterSpecs() {
		// Returns an empty array rather than null, so callers can iterate without a check.
		return new TabSpec[0];
	}

	public ArrayList buildRouteList(ConsoleRouting routing, MixerBase<?> source, Slot label) {
		RoutingView.Option[] srcEntries = routing.options();
		RoutingView.Entry[] dstEntries = routing.entries();

		// Sized for one tab per routing option plus one per entry, which is the exact count the
		// two loops add.
		ArrayList<TabSpec> list = new ArrayList<>(srcEntries.length + dstEntries.length);

		// A single ConfigValueSetter instance is shared as the style of every tab in this list.
		ConfigValueSetter marker = new ConfigValueSetter(2, label);

		for(RoutingView.Option entry : srcEntries) {
			// Source tabs use type 29 and carry the option's id under the "srcId" key.
			TabSpec button = new TabSpec(29, entry.name);
			button.putAttribute(entry.id, "srcId");
			button.style = marker;
			list.add(button);
		}

		for(RoutingView.Entry entry : dstEntries) {
			// Destination tabs use type 64 and carry the entry's ordinal under the "mtxId" key.
			TabSpec button = new TabSpec(64, entry.name);

			// Icon name by connector type
			String icon;
			// Maps on the enum ordinal, so adding or reordering connector types shifts which icon
			// each one gets. Ordinals 0 to 10 have icons, and any other ordinal leaves the icon
			// null.
			switch(entry.connectorType.ordinal()) {
				case 0:
					icon = "xlr_out";
					break;
				case 1:
					icon = "ether";
					break;
				case 2:
					icon = "xlr_ether";
					break;
				case 3:
					icon = "usb_stick";
					break;
				case 4:
					icon = "usb_b";
					break;
				case 5:
					icon = "card";
					break;
				case 6:
					icon = "wing_ch_0609";
					break;
				case 7:
					icon = "aux_in";
					break;
				case 8:
					icon = "wing_ch_0602";
					break;
				case 9:
					icon = "xlr_aes";
					break;
				case 10:
					icon = "sc";
					break;
				default:
					icon = null;
					break;
			}

			button.icon = icon;
			button.putAttribute(entry.ordinal, "mtxId");
			button.style = marker;
			list.add(button);
		}

		return list;
	}

	/**
	 * Tabs come in a fixed order: Layers, Inputs, FX, Mixes, DCAs, I/O, then RTA. FX appears only
	 * when the mixer has FX return buses, and RTA only when rta is non-null. So a mixer with
	 * neither yields six tabs.
	 */
	public static ArrayList buildMeterList(MixerBase<?> mixer) {
		ArrayList<TabSpec> list = new ArrayList<>();

		TabSpec button = new TabSpec(7, "Layers", "meteringCh");
		button.putAttribute(0, "ct");
		list.add(button);

		button = new TabSpec(7, "Inputs", "meteringCh");
		button.putAttribute(1, "ct");
		list.add(button);

		// FX is listed before Mixes even though its "ct" value is 3 and Mixes is 2, so list
		// position and "ct" value differ from here on.
		if(mixer.model.fxReturnBus.count > 0) {
			button = new TabSpec(7, "FX", "meteringCh");
			button.putAttribute(3, "ct");
			list.add(button);
		}

		button = new TabSpec(7, "Mixes", "meteringCh");
		button.putAttribute(2, "ct");
		list.add(button);

		button = new TabSpec(7, "DCAs", "meteringCh");
		button.putAttribute(4, "ct");
		list.add(button);

		list.add(new TabSpec(51, "I/O", "meteringIo"));

		if(mixer.rta != null) {
			list.add(new TabSpec(23, "RTA", "meteringRta"));
		}

		return list;
	}

	public ChannelStrip createChannelStrip(MixerBase<?> mixer, TrackActionRouter router, MigrationStep nextStep, ActivityNavigator context, ChannelView.Settings2 settings) {
		return new ChannelStrip(mixer, router, nextStep, context, settings);
	}

	private static final int SCALER_TOKEN = 7;

	/**
	 * With SOURCE retention this annotation is dropped at compile time and cannot be seen through
	 * reflection at run time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface SourceOnly { }

	/**
	 * Minimal factory: it has no default processors and no loader, and its decoder is a
	 * GainProcessor. Its settings are a new FollowPreset.
	 */
	public static final class EmptyProcessorFactory extends ProcessorFactory
	{
		public EmptyProcessorFactory(ViewModelWrapper processorList) {
			super(processorList, new FollowPreset());
		}

		@Override
		public final ArrayList getDefaultProcessors() {
			return new ArrayList();
		}

		@Override
		public final Loader createLoader() {
			// Returns null, so any caller of createLoader on this factory must handle a missing
			// loader.
			return null;
		}

		@Override
		public final EffectBase createDecoder(ActivityNavigator context) {
			return new GainProcessor(context, 1);
		}
	}
}

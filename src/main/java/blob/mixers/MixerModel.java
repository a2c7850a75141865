/*
 * Base class for mixer models, with shared defaults and firmware handler selection. decode gets
 * the handlers for an endpoint's channel, parses the endpoint description into a version, and lets
 * pickHandler return the first handler that binds it. When none binds, pickHandler turns the
 * rejections into the single exception callers see. createRegistry builds fresh instances of every
 * series and model on each call, and getSeries uses it to find the series whose id matches getId.
 */
package blob.mixers;

import blob.forwarding.ForwardingDevice;
import blob.chains.ChainPlugin;
import blob.d5.Holder;
import blob.handlers.DataFactory;
import blob.handlers.ParamFactory;
import blob.options2.OptionGroup;
import blob.items.ActionFactory;
import blob.items.ActionSource;
import blob.bindings.SelectionBinding;
import blob.bindings.SoloBinding;
import blob.bindings.ThresholdBinding;
import blob.bindings.TrackBinding;
import blob.mixsession.MixerBase;
import blob.net.Binding;
import blob.net.Endpoint;
import blob.notify.AppComponents;
import blob.routing23.RoutingPlugin;
import blob.descriptor.Descriptor;
import blob.strings.StringDecoder;
import blob.version.Version;
import blob.version.VersionFormat;
import blob.notify.MixService;
import blob.network2.NetworkMixerClient;
import blob.devson.DevsonObject;
import blob.ju.MixerConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply getId, getSortOrder, getHandlers, parseValue and the other per-model data; the
 * defaults here report the model as available, enabled, visible and not experimental.
 */
public abstract class MixerModel implements Mixer {
	/**
	 * Placeholder model with a fixed id, sort order and icon and no handlers, so decode on it
	 * throws UnsupportedModelException and getHandler returns null.
	 */
	public static final class StubModel extends MixerModel {
		public final int id;
		public final int sortOrder;
		public final String icon;

		public StubModel(String name, int id, int sortOrder, String icon) {
			super(name);
			this.id = id;
			this.sortOrder = sortOrder;
			this.icon = icon;
		}

		@Override
		public final int getId() {
			return this.id;
		}

		@Override
		public final int getSortOrder() {
			return this.sortOrder;
		}

		@Override
		public final Binding[] getHandlers(int channelId) {
			return new Binding[0];
		}

		@Override
		public final VersionFormat parseValue(String description) {
			return null;
		}

		@Override
		public final String getIcon() {
			return this.icon;
		}

		@Override
		public final Descriptor getProfile() {
			return null;
		}

		@Override
		public final NetworkMixerClient createController(DevsonObject json, MixerConnection connection) {
			return null;
		}

		@Override
		public final String getType() {
			return StringDecoder.decode(-350105250000L);
		}

		@Override
		public final List<Option> getOptions() {
			return new ArrayList<>();
		}

		@Override
		public final Holder<String>[] getParamKeys() {
			return new Holder[0];
		}
	}

	static {
		StringDecoder.decode(-1020120148176L);
	}

	// Returns the first handler that accepts the version; otherwise reports why none did.
	public static Binding pickHandler(Binding[] handlers, VersionFormat version) throws UnsupportedFirmwareException, FirmwareTooNewException, FirmwareTooOldException {
		// Each variable keeps the last handler that rejected the version in that way; any other
		// exception from bind propagates out unchanged.
		Binding unsupported = null;
		Binding old = null;
		Binding newer = null;
		for (Binding handler : handlers) {
			try {
				handler.bind(version);
				return handler;
			} catch (UnsupportedFirmwareException e) {
				unsupported = handler;
			} catch (FirmwareTooOldException e) {
				old = handler;
			} catch (FirmwareTooNewException e) {
				newer = handler;
			}
		}

		// A handler that reports unsupported firmware wins over any too-old or too-new rejection.
		if (unsupported != null) {
			throw new UnsupportedFirmwareException(unsupported);
		} else if (old != null && newer == null) {
			throw new FirmwareTooOldException();
		} else if (old == null && newer != null) {
			throw new FirmwareTooNewException(null);
		} else if (newer == null) {
			throw new FirmwareTooNewException(null);
		} else {
			// Some handler found the version too old and another found it too new, so the version
			// falls between their ranges; the newer handler's last validator and the older
			// handler's first must both be Version instances or the casts fail.
			VersionFormat[] newerValidators = newer.getValidators();
			Version newest = (Version) newerValidators[newerValidators.length - 1];
			Version oldest = (Version) old.getValidators()[0];

			int[] diffVal = newest.diff(version);
			int[] diffMin = oldest.diff(version);
			// The first component where the two diffs differ picks the handler. For example,
			// diffVal {0, 3} and diffMin {0, 1} agree at index 0, then 1 < 3 at index 1 blames
			// old. diffMin must be at least as long as diffVal.
			for (int i = 0; i < diffVal.length; i++) {
				if (diffMin[i] != diffVal[i]) {
					if (diffMin[i] < diffVal[i]) {
						throw new UnsupportedFirmwareException(old);
					}

					throw new UnsupportedFirmwareException(newer);
				}
			}

			// Equal diffs on every component fall back to blaming the older handler.
			throw new UnsupportedFirmwareException(old);
		}
	}

	public final String name;
	public Mixer owner;

	public MixerModel(String name) {
		// A model starts as its own owner until setOwner replaces it with a ForwardingDevice,
		// which the field's type requires to be a Mixer.
		this.owner = this;
		this.name = name;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public final ActionSource createView(AppComponents app) {
		return new ActionFactory(app);
	}

	@Override
	public final boolean isHidden() {
		return false;
	}

	@Override
	public final SeriesInfo getSeries() {
		// Each call rebuilds the whole registry with new model instances and matches on the series
		// id, not the array position; a model whose id matches no series gets null.
		SeriesRegistry registry = MixerModel.createRegistry();
		int id = this.getId();
		SeriesInfo[] series = registry.series;
		// The registry always holds 13 series
		for (int i = 0; i < 13; i++) {
			SeriesInfo entry = series[i];
			if (entry.id == id) {
				return entry;
			}
		}
		return null;
	}

	@Override
	public final List<Option> getInputs() {
		return DataFactory.listVisibleItems(this);
	}

	@Override
	public List getTabs(MixService channelStrip) {
		// Each call returns a new list with the four bindings in this fixed order.
		ArrayList tabs = new ArrayList<>();
		tabs.add(new TrackBinding(channelStrip));
		tabs.add(new SoloBinding(channelStrip));
		tabs.add(new SelectionBinding(channelStrip));
		tabs.add(new ThresholdBinding(channelStrip));
		return tabs;
	}

	/**
	 * The id of the series this model sits in.
	 */
	public abstract int getId();

	/**
	 * Whether the model is sold with in-app purchases. No model data says otherwise, so every
	 * model counts as having them and gets no ad-free access from this alone.
	 */
	public boolean hasInApp() {
		return true;
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public final String getName() {
		return this.name;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public final void setOwner(ForwardingDevice owner) {
		this.owner = owner;
	}

	@Override
	public boolean isExperimental() {
		return false;
	}

	@Override
	public String[] getOptionNames() {
		List<Option> options = this.getOptions();
		// The names keep the order of getOptions, and an empty option list gives an empty array.
		String[] names = new String[options.size()];

		for (int i = 0; i < options.size(); i++) {
			names[i] = options.get(i).label;
		}

		return names;
	}

	@Override
	public final String formatValue(int id) {
		return DataFactory.findItemNameById(this, id);
	}

	@Override
	public MixerBase<?> decode(Endpoint endpoint) throws UnsupportedFirmwareException, FirmwareTooNewException, FirmwareTooOldException, UnsupportedModelException {
		Binding[] handlers = this.getHandlers(endpoint.channelId);
		// A channel with no handlers means this model does not support the console; the endpoint
		// label goes into the message in single quotes.
		if (handlers.length == 0) {
			throw new UnsupportedModelException(ParamFactory.concat(new StringBuilder("'"), endpoint.label, "'"), this);
		} else {
			try {
				// A FirmwareTooNewException from pickHandler carries no handler, so it is rethrown
				// with the channel's last handler attached; the other exceptions pass through as
				// they are.
				return pickHandler(handlers, this.parseValue(endpoint.description)).getDescriptor();
			} catch (FirmwareTooNewException e) {
				throw new FirmwareTooNewException(this.getHandler(endpoint.channelId));
			}
		}
	}

	@Override
	public Binding getHandler(int channelId) {
		Binding[] handlers = this.getHandlers(channelId);
		// The last handler in the array is taken as the newest, and an empty array gives null.
		return handlers.length == 0 ? null : handlers[handlers.length - 1];
	}

	/** The callers also ask for the registry as buildCatalog, registry or catalog. */
	public static SeriesRegistry buildCatalog() {
		return createRegistry();
	}

	public static SeriesRegistry registry() {
		return createRegistry();
	}

	public static SeriesRegistry catalog() {
		return createRegistry();
	}

	public static SeriesRegistry createRegistry() {
		// Series ids run from 0 to 12, but the array below is not in id order: the third entry has
		// id 1 and the second has id 4. Series given no label keep a null label, and series whose
		// stable is not set stay false.
		SeriesInfo mixerSeries = new SeriesInfo(StringDecoder.decode(-354400217296L), 0, new MixerModel[]{new blob.mixer3.MixerModel(), new ChainPlugin(), new blob.mixermodule.MixerModule()});
		mixerSeries.label = StringDecoder.decode(-397349890256L);
		mixerSeries.stable = true;
		// This series also lists shared handlers, which are new instances separate from those in
		// the first series; findById searches only handlers, not sharedHandlers.
		SeriesInfo descriptorSeries = new SeriesInfo(StringDecoder.decode(-440299563216L), 4, new MixerModel[]{new blob.descriptor.ModuleDescriptor()}, new MixerModel[]{new ChainPlugin(), new blob.mixermodule.MixerModule()});
		descriptorSeries.label = StringDecoder.decode(-466069366992L);
		descriptorSeries.stable = false;
		OptionGroup optionGroup = new OptionGroup("Allen&Heath", 1, new MixerModel[]{
				new blob.modela.ModuleDefinition(), new blob.module4.SceneModule(), new blob.dungeon.DungeonGame(), new blob.modelb.VariantModule(), new blob.plugin3.PluginDescriptor(), new blob.console.routing.ConsoleModule(),
				new blob.modules2.ProcessorModule(), new blob.mixerdefs.MixerDefinition(), new blob.module3.ModuleDescriptor()
		});
		SeriesInfo routingSeries = new SeriesInfo(StringDecoder.decode(-491839170768L), 2, new MixerModel[]{new blob.modulemeta.ModuleDescriptor(), new blob.profile.PluginDescriptor(), new RoutingPlugin()});
		routingSeries.label = StringDecoder.decode(-539083811024L);
		routingSeries.stable = true;
		SeriesInfo auxSeries = new SeriesInfo(StringDecoder.decode(-586328451280L), 3, new MixerModel[]{new blob.auxdevice.AuxDeviceModule()});
		SeriesInfo dm7Series = new SeriesInfo(StringDecoder.decode(-616393222352L), 5, new MixerModel[]{
				new blob.yamaha3.YamahaDm7Device(), new blob.effects2.EffectDescriptor(), new blob.layout3.ChannelModeDefinition(), new blob.profile3.MixerProfile(),
				new blob.devicemodel.DeviceModule(), new blob.model2.ConsoleModel()
		});
		SeriesInfo moduleSeries = new SeriesInfo(StringDecoder.decode(-646457993424L), 6, new MixerModel[]{new blob.al.ModuleDescriptor()});
		moduleSeries.label = StringDecoder.decode(-685112699088L);
		moduleSeries.stable = true;
		SeriesInfo effectSeries = new SeriesInfo(StringDecoder.decode(-706587535568L), 7, new MixerModel[]{new blob.effects12.EffectModule()});
		effectSeries.label = StringDecoder.decode(-723767404752L);
		effectSeries.stable = true;
		SeriesInfo geqSeries = new SeriesInfo(StringDecoder.decode(-740947273936L), 10, new MixerModel[]{new blob.console12.GeqPlugin()});
		geqSeries.label = StringDecoder.decode(-771012045008L);
		geqSeries.stable = true;
		SeriesInfo surfaceSeries = new SeriesInfo(StringDecoder.decode(-801076816080L), 8, new MixerModel[]{
				new blob.device.ControlSurfaceDescriptor(), new blob.device.CompactSurfaceDescriptor()
		});
		SeriesInfo definitionSeries = new SeriesInfo(StringDecoder.decode(-831141587152L), 9, new MixerModel[]{new blob.device3.MixerDefinition()});
		definitionSeries.label = StringDecoder.decode(-886976162000L);
		definitionSeries.stable = false;
		SeriesInfo effectDescriptorSeries = new SeriesInfo(StringDecoder.decode(-899861063888L), 11, new MixerModel[]{new blob.effects.EffectDescriptor()});
		effectDescriptorSeries.label = StringDecoder.decode(-947105704144L);
		effectDescriptorSeries.stable = false;
		String pluginSeriesName = StringDecoder.decode(-994350344400L);
		MixerModel[] pluginModels = new MixerModel[]{new blob.plugin.UltimaMultiBandPlugin()};
		// Thirteen entries, matching the fixed bound of 13 in the loops of getSeries and
		// SeriesRegistry.findById; adding or removing a series means changing those bounds as
		// well.
		SeriesInfo[] series = new SeriesInfo[]{
				mixerSeries, descriptorSeries, optionGroup, routingSeries, auxSeries, dm7Series, moduleSeries, effectSeries, geqSeries,
				surfaceSeries, definitionSeries, effectDescriptorSeries, new SeriesInfo(pluginSeriesName, 12, pluginModels)
		};
		return new SeriesRegistry(series);
	}
}

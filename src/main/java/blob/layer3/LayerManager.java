/*
 * Keeps the console's ordered list of layers and tracks which one is active; getLayer also reaches
 * two special layers, the bus master at -1 and the spill selection at -2. Layers are held twice:
 * layerEntries keeps every ChannelSpec in order, while channels keeps only the sources of entries
 * whose index is 0, so changes to layerEntries must go through addEntry or be followed by
 * rebuildChannels. Layouts are built from the console channel groups through LayerBuilder and
 * buildSegments, or loaded from and saved to a Devson file together with internal DCA groups and
 * send targets, and older files are upgraded on load. Listeners are notified after the layer lists
 * change.
 */
package blob.layer3;

import blob.binding4.ToggleProperty;
import blob.mixer20.BaseChannel;
import blob.mixer20.ChannelList;
import blob.dca.DcaChannel;
import blob.dca.DcaManager;
import blob.dca.DcaMember;
import blob.devson.Devson;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.devson.Populator;
import blob.d5.Holder;
import blob.settings7.Token;
import blob.layer2.LayerItem;
import blob.layer2.LayerItemFactory;
import blob.layer.Log2;
import blob.mixsession.ChannelSpec;
import blob.mixsession.MixerBase;
import blob.module.BindingCollector;
import blob.module.ProcessorModule;
import blob.fxpanel.EffectDispatcher;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.mixer19.ParameterOption;
import blob.preset3.PresetSource;
import blob.b8.RoundRobinSelector;
import blob.upgrade.MigrationStep;
import blob.queue.DispatchTask;
import blob.e4.Pair2;
import blob.pref.ValueHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dranevik.mixingstation.core.data.console.channels.idca.IntDcaDto;
import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;
import org.dranevik.mixingstation.core.data.console.layer.dto.LayerDto;
import org.dranevik.mixingstation.core.data.console.layer.dto.LayerItemDto;
import org.dranevik.mixingstation.core.data.console.layer.dto.LayersDto;
import org.dranevik.mixingstation.core.data.console.layer.dto.MixTargetDto;
import org.dranevik.mixingstation.core.settings.global.AppSettings;

public class LayerManager implements Callback<Integer>, PresetSource, LayerHost {
	public boolean enabled;
	// Code 200 means the layer size follows the channel count
	public static Holder<String>[] createChannelCountOptions() {
		Holder<String>[] channelCountOptions = new Holder[38];
		channelCountOptions[0] = Holder.withCode(200, "Fit channels");
		for (int i = 0; i < 37; i++) {
			int code = i + 4;
			channelCountOptions[i + 1] = Holder.withCode(code, String.valueOf(code));
		}
		return channelCountOptions;
	}

	/**
	 * Code -1 is the default entry; codes 0 to 4 are labelled by letter, since code + 65 as a char
	 * gives A through E.
	 */
	public static Holder<String>[] createDefaultOptions() {
		Holder<String>[] defaultOptions = new Holder[6];
		defaultOptions[0] = Holder.withCode(-1, "Default");
		for (int i = 0; i < 5; i++) {
			int code = i;
			defaultOptions[i + 1] = Holder.withCode(code, String.valueOf((char) (code + 65)));
		}
		return defaultOptions;
	}

	@Override
	public void applyValue(Object object) {
		// While a special layer (negative index) is showing, this returns to the remembered
		// lastLayer; otherwise it moves to the next enabled layer. applyMixValue is the mirror and
		// moves to the previous one.
		if (activeLayer.value < 0) {
			activeLayer.transfer(lastLayer, object, activeLayer);
		} else {
			EffectDispatcher.selectNextEnabled(this, activeLayer, (Callback) object);
		}
	}

	@Override
	public int getRevision() {
		return 0;
	}

	@Override
	public Layer getLayer(int index) {
		if (index == -2) {
			return selection;
		}
		if (index == -1) {
			return busMaster;
		}

		// Indices at or past the end fall back to the first layer, or to a new empty BaseLayer
		// when there are none, instead of throwing.
		if (index < channels.size()) {
			return channels.get(index);
		}

		if (channels.isEmpty()) return new BaseLayer(console);
		return channels.get(0);
	}


	/**
	 * Guarded by the instance lock in addListener, removeListener and notifyListeners;
	 * notifyListeners calls each listener while still holding that lock.
	 */
	public final ArrayList<ChangeListener> listeners = new ArrayList<>();

	@Override
	public void removeListener(ChangeListener listener) {
		synchronized (this) {
			listeners.remove(listener);
		}
	}
	public final MixerBase<?> console;
	public final DcaManager dcaGroup;
	public final MigrationStep settingsSource;
	public final LayerFactory itemFactory;
	public final SpillLayer selection;
	public final ToggleProperty indexBinding;
	public final RoundRobinSelector selector;
	public final LayerItemFactory channelConverter;


	public final ArrayList<ValueHolder<Integer>> layerSelectors = new ArrayList<>();
	/**
	 * Order matters here. channelConverter must exist before the spill layer and the bus master
	 * use it, and indexBinding must be wired before refreshBusMaster reads it. Field initialisers
	 * such as sofIndex and sofAEnabled run before this body, so they are ready for the
	 * ToggleProperty.
	 */
	public LayerManager(MixerBase<?> console, DcaManager dcaGroup, MigrationStep settingsSource) {
		this.console = console;
		this.dcaGroup = dcaGroup;
		this.settingsSource = settingsSource;
		itemFactory = console.createLayout();
		channelConverter = new LayerItemFactory(console);
		selection = new SpillLayer(console, channelConverter, settingsSource);
		busMaster = new BaseLayer(console);
		LayerDto layerDto = new LayerDto();
		layerDto.name = "Bus Master";
		busMaster.applyDto(layerDto, channelConverter, dcaGroup, console);
		busMaster.modified = true;
		busMaster.index = -1;

		indexBinding = new ToggleProperty(sofIndex, sofAEnabled);
		indexBinding.addListener(this);
		refreshBusMaster(null, null);
		selector = new RoundRobinSelector(this);
		// Five offset slots read by getOffsetBinding; any other index passed there falls back to
		// activeLayer.
		for (int i = 0; i < 5; i++) {
			layerSelectors.add(new ValueHolder<>(0));
		}
	}

	@Override
	public Slot<Integer> getLevelBinding() {
		return sofIndex;
	}

	@Override
	public Slot<Integer> getOffsetBinding(int maxLength) {
		// The parameter is used as a slot index regardless of its name, and only 0 to 4 select a
		// layerSelectors slot.
		if (maxLength >= 0 && maxLength < layerSelectors.size()) {
			return layerSelectors.get(maxLength);
		}
		return activeLayer;
	}

	@Override
	public RoundRobinSelector getModel() {
		return selector;
	}

	@Override
	public SpillLayer getSpill() {
		return selection;
	}

	@Override
	public BaseLayer getDefaultLayer() {
		return busMaster;
	}

	@Override
	public Slot<Integer> getGainBinding() {
		return indexBinding;
	}
	/**
	 * sofIndex and sofAEnabled both feed indexBinding; countLayers returns sofIndex only while
	 * sofAEnabled is true, and -1 otherwise.
	 */
	public final ValueHolder<Integer> sofIndex = new ValueHolder<>(null, "sofI", 0, null);
	public final ValueHolder<Boolean> sofAEnabled = new ValueHolder<>(null, "sofA", false, null);
	public final ValueHolder<Integer> activeLayer = new ValueHolder<>(null, "aLayer", 0, null);
	/**
	 * The last ordinary (non-negative) layer shown before switching to the spill;
	 * setAutoSpill(false), applyValue and applyMixValue return to it.
	 */
	public int lastLayer = 0;
	/**
	 * Derived from layerEntries; being copy-on-write, iteration works on a snapshot, so rebuilding
	 * the list during iteration does not throw ConcurrentModificationException.
	 */
	public final CopyOnWriteArrayList<Layer> channels = new CopyOnWriteArrayList<>();
	public final CopyOnWriteArrayList<ChannelSpec> layerEntries = new CopyOnWriteArrayList<>();
	/**
	 * The full merged target list, disabled entries included, as written to file; sendTargets
	 * holds only the enabled ones that resolve to a console element. updateSendTargets replaces
	 * both.
	 */
	public ArrayList<MixTargetDto> sofs = new ArrayList<>();
	public ArrayList<Holder<ParameterOption>> sendTargets = new ArrayList<>();

	public final ValueHolder<Integer> indexSelection = new ValueHolder<>(0);
	/** Selection on the layers that a screen's layer selection tracker listens to while it shows. */
	public final ValueHolder<Integer> selectionValue = new ValueHolder<>(0);
	public final BaseLayer busMaster;

	@Override
	public Slot<Boolean> getEnabledBinding() {
		return sofAEnabled;
	}
	@Override
	public Slot<Integer> getIndexBinding() {
		return activeLayer;
	}
	@Override
	public int getMaxChannels() {
		return channels.size();
	}
	@Override
	public List<String> getNames() {
		return Collections.emptyList();
	}
	@Override
	public int getChannelLimit() {
		return limitChannels(((AppSettings) settingsSource).getDefaultChannelsPerLayer());
	}

	@Override
	public int limitChannels(int maxChannels) {
		// The fit code 200 takes the active layer's own item count, and the result is clamped to
		// 4..40; for example, 200 with a 48-item layer gives 40, and 2 gives 4.
		if (maxChannels == 200){
			maxChannels = getActiveLayer().getCount();
		}
		return Math.min(40, Math.max(4, maxChannels));
	}

	@Override
	public Slot<Integer> getSpillBinding() {
		return indexSelection;
	}

	@Override
	public void applyMixValue(Object object) {
		if (activeLayer.value < 0) activeLayer.transfer(lastLayer, object, activeLayer);
		else EffectDispatcher.selectPreviousEnabled(this, activeLayer, (Callback) object);
	}

	@Override
	public int getOffsetLimit() {
		return getOffset(((AppSettings) settingsSource).getDefaultChannelsPerLayer());
	}
	@Override
	public int getOffset(int maxLength) {
		// For fit (200) the span is the largest item count across all layers, or 0 when there are
		// none; any other value passes through unclamped, unlike in limitChannels.
		if (maxLength == 200) {
			int maxRequiredSpan = 0;
			for (Layer layer : channels) {
				int layerCount = layer.getCount();
				if (layerCount > maxRequiredSpan) {
					maxRequiredSpan = layerCount;
				}
			}


			return maxRequiredSpan;
		}
		return maxLength;
	}

	@Override
	public List<ChannelSpec> getMixers() {
		return layerEntries;
	}

	/**
	 * Same as the indexBinding callback; the constructor calls it once so the bus master is filled
	 * before any change arrives.
	 */
	public void refreshBusMaster(Integer value, Object source) { onValueChanged(value, source); }
	@Override
	public void onValueChanged(Integer value, Object source) {

		BaseLayer layer = busMaster;
		layer.clear();
		ParameterOption mixBus = (ParameterOption) console.channelMap.get(indexBinding.get());
		if (mixBus == null || !mixBus.isBound()) return;

		ChannelRef channelRef = ChannelRef.findByIndex(((ProcessorModule) mixBus).channelState.index, console.model.groups);
		if (channelRef == null) return;

		layer.add(channelConverter.create(-1, channelRef));


	}

	/**
	 * Fills the spill layer either from a DCA's members or from the channels bound to a
	 * sidechain-capable module, then switches to the spill view. Any other module returns without
	 * touching the spill or the active layer.
	 */
	@Override
	public void refreshItem(ProcessorModule item) {
		if (item instanceof DcaChannel) {
			DcaChannel dca = (DcaChannel) item;
			int directAccess = dca.sendMode;
			ArrayList<ChannelRef> items2 = new ArrayList<>();
			ArrayList<DcaMember> members = dca.members;
			// Iteration works on an array snapshot of the member list.
			DcaMember[] items = members.toArray(new DcaMember[0]);
			for (DcaMember member : items) items2.add(member.channelRef);
			selection.fillChannels(items2, new LayerTask(0, selection, dca));
			// sendMode values -99 and -1 leave the spill index unchanged; any other value becomes
			// the spill's index and marks it modified.
			if (directAccess != -99 && directAccess != -1) {
				selection.modified = true;
				selection.index = directAccess;
			}
			selection.selectedItem = dca;
		} else if (item.supportsSidechain()) {
			ArrayList<ChannelRef> channels = new ArrayList<>();
			MixerBase mixer = selection.context;
			ArrayList<Pair2> boundChannels = BindingCollector.collectBindings(item, mixer);
			ArrayList<ProcessorModule> selectedChannels = new ArrayList<>();
			for (Pair2 boundChannel : boundChannels) {
				// Keeps only bindings whose slot currently reads true; the casts assume each pair
				// holds a ProcessorModule and a Boolean slot.
				if ((Boolean) ((Slot) boundChannel.second).get()) selectedChannels.add((ProcessorModule) boundChannel.first);
			}

			ChannelList<BaseChannel> channelList = mixer.model.groups;
			for (ProcessorModule selectedChannel : selectedChannels) {
				channels.add(ChannelRef.findByIndex(selectedChannel.channelState.index, channelList));
			}
			ChannelRef ref = ChannelRef.findByIndex(item.channelState.index, channelList);
			selection.fillChannels(channels, new DispatchTask(3, selection, ref));
			selection.selectedItem = item;
		} else {
			return;
		}
		// Saves the current ordinary layer in lastLayer before showing the spill.
		setAutoSpill(true);
	}

	@Override
	public List<Holder<ParameterOption>> getRoutes() {
		return sendTargets;
	}

	@Override
	public List<Layer> getLayers() {
		return channels;
	}

	@Override
	public boolean isDirty() {
		return true;
	}

	@Override
	public int getCurrentIndex() {
		return countLayers(true);
	}

	@Override
	public String[] getKeys() {
		return new String[]{"layer.json", "layer.layer"};
	}

	@Override
	public Token getMetadata() {
		return new Token(0, "Layers");
	}

	@Override
	public void setAutoSpill(boolean autoSpill) {
		// Entering the spill saves the current layer only when it is an ordinary one, so repeated
		// spills keep the layer to return to. Leaving resets the spill index and returns to
		// lastLayer, falling back to 0 if layers were removed in the meantime.
		if (autoSpill) {
			if (activeLayer.value != -1 && activeLayer.value != -2) {
				lastLayer = activeLayer.value;
			}
			selectLayer(-2);
		} else {
			selection.spillIndex = -1;
			if (lastLayer >= channels.size()) lastLayer = 0;
			selectLayer(lastLayer);
		}
	}

	@Override
	public Layer getActiveLayer() {
		return getLayer(activeLayer.value);
	}

	@Override
	public boolean isSpilling() {
		// True only when the per-layer setting is the fit code 200.
		return ((AppSettings) settingsSource).getDefaultChannelsPerLayer() == 200;
	}

	public void notifyListeners() {
		synchronized (this) {
			ArrayList<ChangeListener> listeners = this.listeners;
			for (ChangeListener listener : listeners) {
				listener.onChanged();
			}
		}
	}
	@Override
	public void addListener(ChangeListener listener) {
		synchronized (this) {
			listeners.add(listener);
		}
	}

	@Override
	public int countLayers(boolean includeUnfinished) {
		// The active layer's own index is returned only when includeUnfinished is set and that
		// layer is modified; otherwise sofIndex is returned while sofAEnabled is on, and -1 when
		// it is off.
		if (!includeUnfinished || !getActiveLayer().isModified()) {
			if (sofAEnabled.value) return sofIndex.value;
			else return -1;
		} else {
			return getActiveLayer().getIndex();
		}
	}

	public ArrayList getSendTargetOptions() {
		// The list starts with Any (-99) and the master (-1), followed by every bound channel
		// reference in console order.
		ArrayList<Holder<ParameterOption>> options = new ArrayList<>();
		options.add(Holder.withCode(-99, new ParameterOption.OptionBase("Any")));
		options.add(Holder.withCode(-1, console.getMaster()));
		for (Holder<ParameterOption> option : console.channelRefs) {
			if (option.getValue().isBound()) {
				options.add(option);
			}
		}
		return options;
	}

	@Override
	public List buildSegments(ArrayList data, ChannelList channelList) {
		ArrayList<Layer> channels = new ArrayList<>();
		for (Object entry : data) {
			LayerData layerData = (LayerData) entry;
			Layer layer = itemFactory.create();
			LayerDto dto = new LayerDto();
			dto.name = layerData.name;
			for (int channel : layerData.values) {
				ChannelRef ref = ChannelRef.findByIndex(channel, channelList);
				LayerItemDto itemDto = new LayerItemDto(0);
				itemDto.mixId = -99;
				itemDto.channelRef = ref;
				itemDto.type = 0;
				dto.items.add(itemDto);
			}
			BaseLayer layer1 = (BaseLayer) layer;
			layer1.applyDto(dto, channelConverter, dcaGroup, console);
			channels.add(layer);
		}
		return channels;
	}


	@Override
	public void reset() {
		// Caps the setting at 40, so the fit code 200 becomes 40 channels per layer. It then
		// rebuilds the layers from the console groups and restores every send target from an empty
		// request list.
		int channelsPerLayer = ((AppSettings) settingsSource).getDefaultChannelsPerLayer();
		channelsPerLayer = Math.min(40, channelsPerLayer);
		resetLayers(channelsPerLayer);
		updateSendTargets(new ArrayList<MixTargetDto>());
	}

	/**
	 * Checks whether the current layers equal the default layout LayerBuilder would build now: the
	 * same layer count, the same item counts and matching source channel indices in order. Any
	 * setting above 40, such as the fit code 200, never matches.
	 */
	public boolean isLayoutMatching() {
		int channelsPerLayer = ((AppSettings) settingsSource).getDefaultChannelsPerLayer();
		if (channelsPerLayer > 40) return false;
		ChannelList<BaseChannel> channelList0 = console.model.groups;
		ArrayList<LayerData> options = LayerBuilder.buildChannelOptions(channelsPerLayer, channelList0);
		if (channels.size() != options.size()) return false;
		for (int i = 0; i < channels.size(); i++) {
			Layer layer1 = channels.get(i);
			LayerData layer2 = options.get(i);
			if (layer1.getCount() != layer2.values.length) {
				return false;
			}
			@SuppressWarnings("unchecked") ArrayList<LayerItem> items = (ArrayList<LayerItem>) layer1.getItems();
			for (int i1 = 0; i1 < items.size(); i1++) {
				ProcessorModule source = items.get(i1).source;
				if (source == null || source.channelState.index != layer2.values[i1]) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void writeTo(File file) throws IOException {
		// A file that cannot be created is logged and skipped without throwing; serialisation
		// errors are wrapped as IOException.
		if (!file.exists() && !file.createNewFile()) {
			Log2.error("Could not create file");
			return;
		}
		DevsonObject object;
		try {
			object = serialize();
		} catch (DevsonException e) {
			throw new IOException(e);
		}
		new Devson().writeFile(object, file);
	}

	public DevsonObject serialize() throws DevsonException {
		// Points the converter at the current channel groups before any layer is converted.
		channelConverter.listener = channelConverter.host.model.groups;
		LayersDto dto = new LayersDto();
		for (ChannelSpec entry : layerEntries) {
			// Every entry is written, and non-zero types are written as an empty LayerDto, so the
			// order and type of all entries survive a round trip.
			LayerDto dto2 = entry.source == null ? new LayerDto() : entry.source.toDto(channelConverter);
			dto2.layerType = entry.index;
			dto.layers.add(dto2);
		}
		dto.sofs = sofs;
		ArrayList<IntDcaDto> intDcas = new ArrayList<>();
		for (Object dca : dcaGroup.groups) {
			intDcas.add(((DcaChannel) dca).toDto());
		}
		dto.intDcas = intDcas;
		dto.modelVersion = 3;
		return DevsonSerializer.serialize(dto, false);
	}

	@Override
	public void readFrom(File file) throws IOException {

		// An empty file loads defaults through an empty object. Otherwise the file is parsed and,
		// when loading reports legacy content, rewritten in place so the upgrade is kept.
		if (file.length() == 0) {
			try {
				loadFromDto(new DevsonObject());
			} catch (DevsonException e) {
				throw new IOException(e);
			}
			return;
		}
		DevsonObject object = new Devson().readFile(file);
		boolean legacy;
		try {
			legacy = loadFromDto(object);
		} catch (DevsonException e) {
			throw new IOException(e);
		}
		if (legacy) writeTo(file);
	}

	/**
	 * Returns true when anything was upgraded: old-format items, send targets missing from the
	 * file, or a layer whose applyDto reports an upgrade. Internal DCA groups are replaced before
	 * the layers are checked, so they change even when the file yields no ordinary layer and reset
	 * runs instead.
	 */
	public boolean loadFromDto(DevsonObject object) throws DevsonException {
		LayersDto dto = new LayersDto();
		Populator.populate(object, dto, false);
		boolean legacy = false;
		if (dto.modelVersion < 3) {
			// Older files stored a plain channel id instead of a channel reference
			legacy = true;
			ChannelList<BaseChannel> channelList = console.model.groups;
			for (LayerDto layer : dto.layers) {
				for (LayerItemDto item : layer.items) {
					if (item.extra.getObject("channel") != null) continue;
					// With MAX_VALUE as the default, a missing id gives type 1, id -1 gives type
					// 2, and any other id gives type 0 with a resolved reference. Items that
					// already carry a channel object are skipped.
					int channelId = item.extra.removeInt(Integer.MAX_VALUE, "channelID");
					if (channelId == Integer.MAX_VALUE) {
						item.type = 1;
					} else if (channelId == -1) {
						item.type = 2;
					} else {
						item.type = 0;
						ChannelRef ref = ChannelRef.findByIndex(channelId, channelList);
						// An id with no matching channel keeps type 0 without a reference.
						if (ref == null) {
							continue;
						}
						item.channelRef = ref;
					}
				}
			}
			dto.modelVersion = 3;
		}
		// The OR keeps a legacy flag that was already set.
		legacy |= updateSendTargets(dto.sofs);

		ArrayList<Layer> channels = new ArrayList<>();
		ArrayList<ChannelSpec> entries = new ArrayList<>();
		LayerFactory layerFactory = itemFactory;
		// The factory receives the enabled flag before any layer is created from it.
		layerFactory.setEnabled(enabled);
		List<IntDcaDto> intDcaStates = dto.intDcas;
		dcaGroup.clearAll();
		for (IntDcaDto intDca : intDcaStates) {
			dcaGroup.createGroup().applyDto(intDca, dcaGroup.mixer);
		}
		for (LayerDto layer2 : dto.layers) {
			ChannelSpec entry = new ChannelSpec(layer2.layerType);
			if (entry.index == 0) {
				Layer layer = layerFactory.create();
				legacy |= ((BaseLayer) layer).applyDto(layer2, channelConverter, dcaGroup, console);
				channels.add(layer);
				entry.source = layer;
			}
			entries.add(entry);
		}

		if (channels.isEmpty()) {
			reset();
			return false;
		}
		// The old layers are cleared before both lists are replaced; addEntry then refills them in
		// file order.
		for (Layer layer : this.channels) {
			layer.clear();
		}
		layerEntries.clear();
		this.channels.clear();
		for (ChannelSpec entry : entries) {
			addEntry(entry);
		}

		// If the saved active index is negative, out of range or points at a disabled layer, the
		// first enabled layer is chosen, or 0 if none is enabled. For example, with layers
		// disabled, enabled, enabled and a saved index of -2, index 1 is selected.
		if (activeLayer.value < 0 || activeLayer.value >= this.channels.size() || !this.channels.get(activeLayer.value).getState().enabled) {
			boolean foundNextLayer = false;
			for (int i = 0; i < this.channels.size(); i++) {
				if (this.channels.get(i).getState().enabled) {
					foundNextLayer = true;
					activeLayer.transfer(i, null, activeLayer);
					break;
				}
			}

			if (!foundNextLayer) {
				activeLayer.transfer(0, null, activeLayer);
			}

		}
		notifyListeners();

		return legacy;
	}

	/**
	 * Merges the requested targets with the console's channel references: each code the request
	 * does not mention is appended as an enabled target. Only enabled targets that resolve through
	 * getElement go into sendTargets. For example, console codes 1, 2 and 3 with a request of [2
	 * disabled] give sofs [2 off, 1 on, 3 on], sendTargets for 1 and 3, and a result of true.
	 */
	public synchronized boolean updateSendTargets(List<MixTargetDto> sofs) {
		ArrayList<Integer> missingTargets = new ArrayList<>();
		for (Holder<ParameterOption> channel : console.channelRefs) {
			missingTargets.add(channel.code);
		}
		ArrayList<MixTargetDto> requestedTargets = new ArrayList<>(sofs);
		ArrayList<MixTargetDto> localTargets = new ArrayList<>();
		for (MixTargetDto channel : requestedTargets) {
			// Integer.valueOf makes remove drop that value rather than the element at that
			// position.
			missingTargets.remove(Integer.valueOf(channel.sendId));
			localTargets.add(channel);
		}
		for (int missingTarget : missingTargets) {
			MixTargetDto localChannel = new MixTargetDto();
			localChannel.enabled = true;
			localChannel.sendId = missingTarget;
			localTargets.add(localChannel);
		}

		ArrayList<Holder<ParameterOption>> targets = new ArrayList<>();
		for (MixTargetDto target : localTargets) {
			if (!target.enabled) continue;
			ParameterOption parameterOption;
			parameterOption = console.getElement(target.sendId);
			if (null == parameterOption) continue;

			targets.add(Holder.withCode(target.sendId, parameterOption));
		}
		sendTargets = targets;
		this.sofs = localTargets;
		return !missingTargets.isEmpty();
	}

	/**
	 * Appends a copy of the entry at index to the end of layerEntries, rebuilding the layer from
	 * its DTO so the copy gets its own items. Entries of a non-zero type are copied without a
	 * source.
	 */
	public void duplicateLayer(int index, int mixId) throws DevsonException {
		ChannelSpec original = layerEntries.get(index);
		ChannelSpec copy = new ChannelSpec(original.index);
		if (original.index == 0) {
			LayerDto dto = original.source == null ? new LayerDto() : original.source.toDto(channelConverter);
			dto.layerType = original.index;
			Layer layer = itemFactory.create();
			// -99 keeps the mix target of every item
			if (mixId != -99) {
				for (LayerItemDto item : dto.items) {
					item.mixId = mixId;
				}
			}
			((BaseLayer) layer).applyDto(dto, channelConverter, dcaGroup, console);
			copy.source = layer;
		}
		layerEntries.add(copy);
		rebuildChannels();
	}

	/**
	 * Keeps channels in step with layerEntries but notifies no listeners; callers do that
	 * themselves.
	 */
	public void addEntry(ChannelSpec entry) {
		if (entry.index == 0) channels.add(entry.source);
		layerEntries.add(entry);
	}
	public void rebuildChannels() {
		channels.clear();
		for (ChannelSpec spec : layerEntries) {
			if (spec.index == 0) channels.add(spec.source);
		}
		notifyListeners();
	}
	/**
	 * Builds new layers of maxLength channels each from the console groups, replaces all current
	 * entries and sets each new layer's state channelIndex to 1. Listeners are notified after each
	 * layer is added, so they can see a partly built list.
	 */
	public void resetLayers(int maxLength) {
		ChannelList<BaseChannel> channels0 = console.model.groups;
		ArrayList<LayerData> channelOptions = LayerBuilder.buildChannelOptions(maxLength, channels0);
		for (Layer layer : this.channels) {
			layer.clear();
		}
		layerEntries.clear();
		channels.clear();
		List segments = buildSegments(channelOptions, channels0);
		for (Object obj : segments) {
			Layer segment = (Layer) obj;
			segment.getState().channelIndex = 1;
			addEntry(new ChannelSpec(segment));
			notifyListeners();
		}
	}
	/**
	 * sofAEnabled listeners are notified only when the modified flag differs between the old and
	 * new layer, because countLayers switches between sofIndex and the layer's own index on that
	 * flag.
	 */
	public void selectLayer(int index) {
		Layer previous = getActiveLayer();
		activeLayer.transfer(index, this, activeLayer);
		if (getActiveLayer().isModified() != previous.isModified()) {
			sofAEnabled.notifyChanged(this);
		}

	}
}

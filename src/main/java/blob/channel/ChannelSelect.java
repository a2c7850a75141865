/*
 * Chooses which processor module a dynamic channel routes to, from one of four sources held in
 * source: the current selection (0), the bus master (1), a channel offset on the active layer (2),
 * or channel offset2 on layer offset (3). activate builds the matching Binding or layer listener
 * and pushes a first route. Later changes arrive through a binding's onNotify or through
 * onChanged, and both end in setRoute. getLabelSource exposes the same source codes and the chSrc,
 * offset and offset2 keys as a node tree, loadSettings and saveSettings persist them, and
 * deactivate removes what activate registered.
 */
package blob.channel;

import java.util.ArrayList;

import blob.handlers.DataFactory;
import blob.devson.DevsonObject;
import blob.fxpanel.ObjectFactory;
import blob.layer.Log2;
import blob.layer2.LayerItem;
import blob.layer3.ChangeListener;
import blob.layer3.Layer;
import blob.layer3.LayerHost;
import blob.settings7.NamedList;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.channeltree.ChannelNode;
import blob.notify.AppComponents;
import blob.binding7.Callback;
import blob.binding7.Slot;
import org.dranevik.mixingstation.core.settings.global.ChannelSpillSettings;

public final class ChannelSelect extends SofFollowChannel implements ChangeListener {
	/**
	 * Source code 0 to 3 as listed in getLabelSource; loadSettings leaves Integer.MIN_VALUE here
	 * when neither chSrc nor src is stored, and activate treats that like any unknown code.
	 */
	public int source;
	public LayerHost channelSet;
	public MixerBase<?> channelList;
	/**
	 * Channel offset on the active layer for source 2, and layer index for source 3.
	 */
	public int offset;
	/**
	 * Channel offset within the layer chosen by offset; only source 3 reads it.
	 */
	public int offset2;
	public Binding<?> binding;
	/**
	 * Index reported by getIndex for source 2; -99 marks that no layer item chose it and is set by
	 * DirectBinding and SpillBinding.
	 */
	public int selectedChannel;

	public ChannelSelect(AppComponents components) {
		super("dynChSelect", components);
	}

	@Override
	public final NamedList<ChannelNode> getLabelSource() {
		NamedList<ChannelNode> labels = super.getLabelSource();
		ChannelNode channelNode;
		(channelNode = ChannelNode.createWithName("Channel")).path = "chSrc";
		ChannelNode node;
		(node = ChannelNode.createWithName("Selected channel")).key3 = 0;
		channelNode.addChild(node);
		(node = ChannelNode.createWithName("Bus master")).key3 = 1;
		channelNode.addChild(node);
		(node = ChannelNode.createWithName("Current layer")).key3 = 2;
		node.path = "offset";
		channelNode.addChild(node);

		// Offsets 0 to 39 under Current layer.
		for (int i = 0; i < 40; ++i) {
			ChannelNode offsetNode;
			(offsetNode = ChannelNode.createWithName("Offset " + i)).key3 = i;
			node.addChild(offsetNode);
		}

		LayerHost layerHost = this.host.getLayerHost();
		// Holder whose 40 offset children are added to every layer entry below; addAll adds the
		// same node objects to each layer, so all layers share them.
		ChannelNode offsets = ChannelNode.createWithName(null);

		for (int i = 0; i < 40; ++i) {
			ChannelNode offsetNode;
			(offsetNode = ChannelNode.createWithName("Offset " + i)).key3 = i;
			offsets.addChild(offsetNode);
		}

		ChannelNode layerNode;
		(layerNode = ChannelNode.createWithName("Layer")).key3 = 3;
		layerNode.path = "offset";
		int layerCount = layerHost.getMaxChannels();

		// At least 32 layers are listed; those past the host's count are marked N/A
		for (int i = 0; i < Math.max(32, layerCount); ++i) {
			String number = String.valueOf(i);
			String label;
			// Example: with 3 layers the list still has 32 entries, and entries 3 to 31 get the
			// N/A suffix instead of a layer name.
			if (i < layerCount) {
				Layer layer = layerHost.getLayer(i);
				label = ObjectFactory.builderOf(number, ": ")
						.append(layer.getName()).toString();
			} else {
				label = Log2.withSuffix(number, ": N/A");
			}

			ChannelNode itemNode;
			(itemNode = ChannelNode.createWithName(label)).key3 = i;
			itemNode.path = "offset2";
			itemNode.children.addAll(offsets.children);
			layerNode.addChild(itemNode);
		}

		channelNode.addChild(layerNode);
		(labels.items).add(0, channelNode);
		return labels;
	}

	@Override
	public final void onStart() {
		// Advances the field that the active source uses by one; sources 0 and 1 ignore the call.
		if (this.source == 2) {
			++this.offset;
		} else if (this.source == 3) {
			++this.offset2;
		}

	}

	@Override
	public final void loadSettings(DevsonObject settings, boolean flag) {
		super.loadSettings(settings, flag);
		// Integer.MIN_VALUE marks a missing chSrc; the older key src is read then, with the same
		// marker as its default.
		this.source = settings.getInt(Integer.MIN_VALUE, "chSrc");
		if (this.source == Integer.MIN_VALUE) {
			this.source = settings.getInt(this.source, "src");
		}

		// Missing offsets default to 0.
		this.offset = settings.getInt(0, "offset");
		this.offset2 = settings.getInt(0, "offset2");
	}

	@Override
	public final void saveSettings(DevsonObject settings) {
		settings.putBoolean("SoF", this.sofFollow);
		settings.putInt(this.source, "chSrc");
		settings.putInt(this.offset, "offset");
		settings.putInt(this.offset2, "offset2");
	}

	@Override
	public final void deactivate() {
		super.deactivate();
		// Detaching before dropping the reference stops the slots from calling a binding that is
		// no longer in use.
		if (this.binding != null) {
			this.binding.detach();
			this.binding = null;
		}

		// Only sources 2 and 3 registered this object on the layer host in activate.
		if (this.source == 2 || this.source == 3) {
			LayerHost layerHost;
			if ((layerHost = this.channelSet) != null) {
				layerHost.removeListener(this);
			}
		}

	}

	@Override
	public final int getIndex() {
		// Only a following source 2 with a chosen item reports that item's index; every other case
		// uses the superclass index.
		if (sofFollow && source == 2) {
			int selected;
			if ((selected = this.selectedChannel) != -99) {
				return selected;
			}
		}

		return super.getIndex();
	}

	/**
	 * Picks the item at the spill slot value plus layerOffset. Example: spill value 8 and
	 * layerOffset 2 give item 10; with only 10 items that index is out of range, so the route is
	 * cleared and selectedChannel keeps its last value. A defaultOrder of -100 makes
	 * selectedChannel fall back to the item's mixId.
	 */
	public final void stepChannel(Layer layer, int layerOffset) {
		ArrayList items = layer.getItems();
		int index = this.channelSet.getSpillBinding().get().intValue() + layerOffset;
		if (index >= 0 && index < items.size()) {
			LayerItem item = (LayerItem) items.get(index);
			int order = item.defaultOrder;
			this.selectedChannel = order == -100 ? item.mixId : order;
			this.setRoute(item.source);
			return;
		}

		this.setRoute(null);
	}

	@Override
	public final void onChanged() {
		// channelSet stays null until activate runs for source 1, 2 or 3; source 1 then still does
		// nothing here.
		LayerHost layerHost = this.channelSet;
		if (layerHost == null)
			return;
		if (this.source == 2) {
			this.stepChannel(layerHost.getActiveLayer(), this.offset);
		} else if (this.source == 3) {
			int layerCount = layerHost.getMaxChannels();
			// Example: with 4 layers, offset 4 names no layer and the route is cleared.
			if (this.offset >= layerCount) {
				this.setRoute(null);
				return;
			}

			Layer layer = this.channelSet.getLayer(this.offset);
			this.stepChannel(layer, this.offset2);
		}

	}

	@Override
	public final void activate() {
		AppComponents components = this.host;
		// channelSet is assigned before the binding is built because SpillBinding and
		// OffsetBinding take slots from the layer host in their constructors.
		if (this.source == 0) {
			this.binding = new DirectBinding(components.getSelection().channelSelection);
		} else if (this.source == 1) {
			// Bus master never follows, so the index listener below is skipped for it.
			this.sofFollow = false;
			this.channelSet = components.getLayerHost();
			ChannelSpillSettings spillSettings = components.getGlobalSettings().userAppSettings.spillSettings;
			this.binding = new SpillBinding(this.channelSet, spillSettings);
		} else if (this.source == 2) {
			this.channelSet = components.getLayerHost();
			this.channelSet.addListener(this);
			this.binding = new OffsetBinding(this.channelSet.getIndexBinding(), this.channelSet.getSpillBinding());
		} else {
			// Unknown codes, including the MIN_VALUE that loadSettings can leave, return here
			// without setting channelList or calling setActive.
			if (this.source != 3) {
				this.binding = null;
				return;
			}

			// Source 3 has no binding; it reacts only to layer host changes through onChanged.
			this.binding = null;
			this.channelSet = components.getLayerHost();
			this.channelSet.addListener(this);
		}

		this.channelList = components.getMixer();
		// DynamicChannel sets active3 on its selector, so embedded selectors skip this listener.
		if (sofFollow && !active3) {
			this.indexSource = components.getLayerHost().getGainBinding();
			this.indexSource.addListener(this);
		}

		// attach replays the current value at once, so a route exists before setActive; source 3
		// gets the same by calling onChanged directly.
		if (this.binding != null) {
			this.binding.attach();
		} else {
			this.onChanged();
		}

		this.setActive(true);
	}

	@Override
	public final String getName2() {
		if (this.source == 0) {
			return "Selected ch";
		}

		if (this.source == 1) {
			return "Bus master";
		}

		// Source 3 names both offsets; source 2 and any unknown code fall through to the layer
		// channel label.
		if (this.source == 3) {
			return blob.effects16.EffectModelAdapter.builder(this.offset, "Layer ", ",").append(this.offset2).toString();
		}

		return DataFactory.concatWithNumber(this.offset, "Layer ch ");
	}

	/**
	 * Wraps one Slot: attach registers and immediately replays the slot's current value with a
	 * null previous value, and onValueChanged forwards each later change to onNotify.
	 */
	public abstract static class Binding<T> implements Callback<T> {
		public final Slot<T> observable;

		public Binding(Slot<T> observable) {
			this.observable = observable;
		}

		public void attach() {
			this.observable.addListener(this);
			this.onNotify(this.observable.get(), null);
		}

		public void detach() {
			this.observable.removeListener(this);
		}

		public abstract void onNotify(T value, Object previous);

		@Override
		public void onValueChanged(T value, Object source) {
			onNotify(value, source);
		}
	}

	public final class DirectBinding extends Binding {
		public DirectBinding(Slot<ProcessorModule> channelState) {
			super(channelState);
		}

		@Override
		public final void onNotify(Object channel, Object previous) {
			ProcessorModule module = (ProcessorModule) channel;
			ChannelSelect select = ChannelSelect.this;
			// Resets the marker so getIndex falls back to the superclass index.
			select.selectedChannel = -99;
			select.setRoute(module);
		}
	}

	/**
	 * Listens to both the layer index slot and the spill slot; any change reruns onChanged, which
	 * reads fresh values, so the value passed in is not used.
	 */
	public final class OffsetBinding extends Binding {
		public final Slot<Integer> offsetSource;

		public OffsetBinding(Slot<Integer> slot, Slot<Integer> offsetSource) {
			super(slot);
			this.offsetSource = offsetSource;
		}

		@Override
		public final void onNotify(Object value, Object previous) {
			ChannelSelect.this.onChanged();
		}

		@Override
		public final void attach() {
			// Registering on offsetSource before super.attach puts both listeners in place before
			// the initial replay.
			this.offsetSource.addListener(this);
			super.attach();
		}

		@Override
		public final void detach() {
			this.offsetSource.removeListener(this);
			super.detach();
		}
	}

	/**
	 * Routes to the mixer channel whose index is the value of the host's gain slot, and reacts to
	 * changes in both that slot and the index slot.
	 */
	public final class SpillBinding extends Binding {
		public final LayerHost rack;
		public final ChannelSpillSettings spill;

		public SpillBinding(LayerHost rack, ChannelSpillSettings spill) {
			super(rack.getGainBinding());
			this.rack = rack;
			this.spill = spill;
		}

		@Override
		public final void onNotify(Object value, Object previous) {
			ChannelSelect select = ChannelSelect.this;
			select.selectedChannel = -99;
			Layer layer = this.rack.getActiveLayer();
			// Without the main channel, a single-channel layer routes to its own module
			if (!this.spill.includeMainChannel && layer.isGroup()) {
				ProcessorModule module;
				if ((module = layer.getSource()) != null) {
					select.setRoute(module);
					return;
				}
			}

			// Reads observable directly rather than the passed value, because notifications from
			// the index slot carry that slot's value.
			int index = (Integer) this.observable.get();
			ProcessorModule channel = select.channelList.getChannel(index);
			select.setRoute(channel);
		}

		@Override
		public final void attach() {
			super.attach();
			// The index slot is added after super.attach, so the initial replay runs once, from
			// the gain slot.
			this.rack.getIndexBinding().addListener(this);
		}

		@Override
		public final void detach() {
			super.detach();
			this.rack.getIndexBinding().removeListener(this);
		}
	}
}

/*
 * Builds a scrollable column of channel strips grouped by bus. The main constructor creates the
 * scroll pane and fader group, then buildGroups asks the model for its buses and for the channels
 * grouped by bus. It makes one ChannelGroup for each bus whose list is non-empty, with every strip
 * made by the StripFactory and given a running index across all groups. The other constructors
 * supply defaults, where the default factory labels each strip from its channel's name model.
 * setGateStates, setGateIndexes and resetGates later rebind or clear the buttons' boolean states
 * by that running index.
 */
package blob.layout;

import blob.binding4.IntEqualityBinding;
import blob.callbacks.CallbackAdapter;
import blob.strip5.SoloButton;
import blob.strip5.SourceStrip;
import blob.fader.FaderGroup;
import blob.gesture.SimpleActorGroup;
import blob.f0.Dimens;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.screen.ActivityNavigator;
import blob.scroll.VerticalScrollPane;
import blob.ui.PanelLayout;
import blob.ui3.Widget;
import blob.pref.DefaultingValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class MultiChannelPanel extends SimpleActorGroup implements ValueProvider {
	public final VerticalScrollPane header;
	public final ArrayList groups;
	public final FaderGroup tracker;
	public final StripFactory factory;

	/**
	 * index is the strip's position across all groups, not within its own group.
	 */
	public interface StripFactory {
		Strip createStrip(ActivityNavigator nav, ProcessorModule d, int index);
	}

	/**
	 * Separates the view that gets laid out from the solo button that receives state bindings.
	 * StripAdapter returns the same SourceStrip for both.
	 */
	public interface Strip {
		Widget getView();
		SoloButton getChannel();
	}

	public static final class StripAdapter implements Strip {
		public final SourceStrip strip;

		public StripAdapter(SourceStrip strip) {
			this.strip = strip;
		}

		@Override
		public final Widget getView() {
			return strip;
		}

		@Override
		public final SoloButton getChannel() {
			return strip;
		}
	}
	
	public MultiChannelPanel(ActivityNavigator navigator, MixerBase m, List<ProcessorModule> descriptors, boolean last) {
		this(navigator, m, descriptors, new DefaultGateProvider(), last);
	}
	
	/**
	 * Uses every channel of the mixer and places buses the model does not list ahead of the listed
	 * ones.
	 */
	public MultiChannelPanel(MixerBase m, ActivityNavigator navigator) {
		this(navigator, m, Arrays.asList(m.channels), false);
	}
	
	public MultiChannelPanel(ActivityNavigator navigator, MixerBase m, List<ProcessorModule> channels, ValueProvider gates, boolean last) {
		this(navigator, m, channels, new DefaultStripFactory(gates), last);
	}
	
	/**
	 * header, groups and tracker are created before buildGroups, because it adds strips and faders
	 * to them.
	 */
	public MultiChannelPanel(ActivityNavigator navigator, MixerBase m, List<ProcessorModule> channels, StripFactory factory, boolean last) {
		super(navigator);
		header = new VerticalScrollPane(context);
		groups = new ArrayList<>();
		tracker = new FaderGroup(context, header);
		
		addChild(header);

		this.factory = factory;
		buildGroups(m, channels, last);
	}

	public static final class DefaultGateProvider implements ValueProvider {
		@Override
		public final Slot createValue(int i, ProcessorModule channel) {
			DefaultingValue gate = channel.settings.nameModel;
			// getClass throws a NullPointerException here when the channel has no name model, instead of
			// later inside the slot view.
			gate.getClass();
			return new DefaultingValue.ValueListener<>(gate);
		}
	}

	public static class DefaultStripFactory implements StripFactory {
		public final ValueProvider gateProvider;

		public DefaultStripFactory(ValueProvider sink) {
			this.gateProvider = sink;
		}
		@Override
		public Strip createStrip(ActivityNavigator nav, ProcessorModule d, int index) {
			SourceStrip activity = new SourceStrip(nav, "");
			configureStrip(activity, d, index);
			return new StripAdapter(activity);
		}
		/**
		 * A disabled module still gets a strip, only marked disabled. The label slot comes from
		 * gateProvider, and index is stored so setGateStates can pick the right slot.
		 */
		public final void configureStrip(SourceStrip activity, ProcessorModule channel, int index) {
			if(!channel.enabled) {
				activity.disabled = true;
			}
			activity.setMode(5);
			activity.bindIndex(channel.settings.color);
			Slot booleanState = gateProvider.createValue(index, channel);
			activity.setLabelText(booleanState);
			activity.index = index;
		}
	}

	@Override
	public final void updateLayout() {
		// Groups are stacked with unbounded height, and each advances y by its measured height
		// plus spacing. For example, heights 100 and 80 with spacing 8 start the groups at boundsY
		// and boundsY+108. The scroll pane then takes the full bounds.
		float y = boundsY;
		for(Object o : groups) {
			Widget w = (Widget) o;
			w.setBounds(boundsX, y, boundsWidth, Integer.MAX_VALUE);
			y += w.getMetrics().y + Dimens.spacing;
		}
		
		header.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}
	
	/**
	 * The array is indexed by each button's running index, so it needs at least as many slots as
	 * there are strips across all groups.
	 */
	public final void setGateStates(Slot<Boolean>[] t) {
		for(Object o : groups) {
			for (Object o1 : ((ChannelGroup) o).strips) {
				SoloButton button = (SoloButton) o1;
				Slot<Boolean> slot = t[button.index];
				button.bindState(slot);
			}
		}
	}

	/**
	 * Every button is bound through an IntEqualityBinding built from its own index and the one
	 * shared slot, so all buttons follow a single integer value.
	 */
	public final void setGateIndexes(Slot<Integer> t) {
		for(Object o : groups) {
			for (Object o1 : ((ChannelGroup) o).strips) {
				SoloButton button = (SoloButton) o1;
				Slot integerBinding = new IntEqualityBinding(button.index, t);
				button.bindState(integerBinding);
			}
		}
	}

	/**
	 * Buttons with no bound state are skipped, and the rest are set to false with their group as
	 * the change source.
	 */
	public final void resetGates() {
		for(Object o1 : groups) {
			ChannelGroup group = (ChannelGroup) o1;
			for (Object o2 : group.strips) {
				SoloButton button = (SoloButton) o2;
				Slot<Boolean> b = button.booleanState;
				if (b == null) continue;
				b.set(Boolean.FALSE, group);
			}
		}
	}
	
	@Override
	public final Slot createValue(int index, ProcessorModule channel) {
		DefaultingValue gate = channel.settings.nameModel;
		gate.getClass();
		return new DefaultingValue.ValueListener<>(gate);
	}

	public static final class ChannelGroup extends PanelLayout {
		public final ArrayList strips;

		/**
		 * offset is the number of strips in earlier groups, which keeps indexes unbroken across
		 * groups. Each view is wrapped in a ToggleFader that reads its button's state through
		 * GateSupplier kind 0, and the fader is registered with the tracker and added as a child.
		 */
		public ChannelGroup(ActivityNavigator navigator,  List<ProcessorModule> channels, Bus entry, StripFactory factory, int offset, FaderGroup tracker) {
			super(navigator, entry.name, false);
			strips = new ArrayList<>();
			padding = Dimens.spacing * 1.5f;

			for(int index=0; index < channels.size(); index++) {
				Strip strip = factory.createStrip(navigator, channels.get(index), offset + index);
				SoloButton channel = strip.getChannel();
				tracker.getClass();           // npe check
				channel.setMode(5);
				channel.setTargetListener(new CallbackAdapter(2, tracker, channel));

				strips.add(channel);

				FaderGroup.ToggleFader<?> box = new FaderGroup.ToggleFader<>(navigator, strip.getView(), new GateSupplier(0, channel));
				tracker.children.add(box);
				addChild(box);
			}
		}
	}

	public final void buildGroups(MixerBase m, List<ProcessorModule> channels, boolean last) {
		List inputGroups = m.model.getBuses();

		ArrayList buses = new ArrayList<>(inputGroups);

		HashMap modules = m.model.groupByBus(channels);

		// buses with a negative id that the model does not list are added at the front, or at the end when last is set
		for (Object o : modules.keySet()) {
			// Keys come in HashMap order, so when several unlisted buses are prepended their
			// relative order is not fixed.
			BaseChannel key = (Bus) o;
			if (key.id < 0 && !buses.contains(key)) {
				if (!last) {
					buses.add(0, key);
				} else {
					buses.add(key);
				}
			}
		}

		int offset = 0;
		for (Object o : buses) {
			Bus entry = (Bus) o;
			List channelGroup = (List) modules.get(entry);
			// A bus with an empty channel list gets no group and does not advance offset.
			if (channelGroup.isEmpty()) continue;
			ChannelGroup group = new ChannelGroup(context, channelGroup, entry, factory, offset, tracker);
			groups.add(group);

			// The group's toggle faders are also added to the scroll pane, so header holds the
			// strips of every group.
			for (Object o1 : group.children) {
				Widget child = (Widget) o1;
				header.addChild(child);
			}
			// For example, groups of 3 and 2 strips get indexes 0 to 2 and 3 to 4.
			offset += group.strips.size();
		}
	}

}

/*
 * Builds two automix groups, labelled "A" and "B", and registers them with the source factory.
 * Each group's enabled state is the negation of a saved per-group bypass preference. The
 * constructor then collects the automixer container of each input channel into one shared list,
 * which both groups return as their members. It also attaches a listener to each collected
 * container's mode parameter.
 */
package blob.automix;

import blob.binding4.NotBinding;
import blob.dynamics2.ParamKeys;
import blob.handlers.SourceFactory;
import blob.groupsync.ChannelListener;
import blob.mixer27.Channel;
import blob.mixer27.ChannelGroup;
import blob.mixer27.DeviceRack;
import blob.model.DataModelNode;
import blob.model.TypedKey;
import blob.module.ProcessorModule;
import blob.d5.Holder;
import blob.paths3.PathBuilder;
import blob.pref.PrefFactory;
import blob.console9.MixerSession;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

public final class Automixer extends DataModelNode implements DeviceRack {
	public final ChannelGroup[] channels;
	public final ArrayList<Channel> automixers = new ArrayList<>();

	public Automixer(MixerSession session, PathBuilder paths) {
		super();
		
		channels = new ChannelGroup[2];
		for (int i = 0; i < channels.length; ++i) {
			int id = i;
			PrefFactory prefs = session.prefs;
			// Each group gets its own preference path, for example
			// "Setup/Automixer/Master,1/Bypass" for i = 1. The default is false, so a new group
			// starts not bypassed.
			String pathString = "Setup/Automixer/Master," + id + "/Bypass";
			boolean bypass = false;
			Slot<Boolean> prefValue = prefs.booleanPref(pathString, bypass);
			var master = prefValue;
			session.scheduler.put(master);
			
			// The group is enabled exactly when its bypass preference is false: bypass false gives
			// enabled true.
			var neg = new NotBinding(master);
			// Index 0 gives "A" and every other index gives "B", which with two groups yields one
			// A and one B.
			String label = (id == 0) ? "A" : "B";
			channels[i] = new AutomixerChannel(this, label, neg);
		}
		
		// This runs only after the loop has filled both array slots, so the factory never sees a
		// null group.
		SourceFactory.addMixers(this, channels);
		
		// Collects the automixer module of each input channel, stopping at the first channel without one.
		for (int i = 0; i < session.model.inputBus.count; ++i) {
			DataModelNode node = session.channels[i].document;
			TypedKey<Channel> key = ParamKeys.AmmKeys.AMM;
			Channel amm = (Channel) node.findChildContainer("amm");
			
			if (amm == null) {
				break;
			}
			
			// The listener goes on the container's mode parameter rather than on the container
			// itself.
			Slot param = amm.getTyped(ParamKeys.MODE);
			
			param.addListener(new ChannelListener(1, this, amm));
			param.removeListener(null);
			automixers.add(amm);
		}
	}
	
	@Override
	public final ChannelGroup[] getGroups() {
		// Returns the live array from the constructor, not a copy.
		return channels;
	}

	@Override
	public final List<Channel> getChannels() {
		// This is the same list instance that each group's getMembers returns, so a change to it
		// shows up in both groups.
		return automixers;
	}

	@Override
	public final Slot<Integer> getIndex() {
		return null;
	}

	@Override
	public final ArrayList getEntries() {
		// Each call creates a new empty list.
		return new ArrayList<>();
	}

	/**
	 * An automix group whose membership is the owner's shared automixer list. Its ON parameter is
	 * bound to the inverted bypass binding passed in.
	 */
	public static final class AutomixerChannel extends DataModelNode implements ChannelGroup {
		public final Automixer owner;
		public final String label;
		public final NotBinding enabled;
	
		public AutomixerChannel(Automixer owner, String label, NotBinding enabled) {
			super();
			this.owner = owner;
			this.enabled = enabled;
			this.label = label;
			
			var key = ParamKeys.ON;
			// Binding the ON key makes the node's ON parameter follow the negated bypass
			// preference.
			bindTyped(key, enabled);
		}

		@Override
		public final List<Channel> getMembers() {
			return owner.automixers;
		}

		@Override
		public final Slot<Boolean> getEnabled() {
			return enabled;
		}

		@Override
		public final String getName() {
			return label;
		}

		@Override
		public final List<Holder<ProcessorModule>> getMeters() {
			return null;
		}
	}
}

package blob.wireless;

import blob.binding7.Callback;
import blob.binding7.ListListener;
import blob.binding7.Slot;
import blob.channel.TaskRunner;
import blob.channels.ChannelStrip;
import blob.diagnostics.OverflowingExecutor;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.reactive.ReactiveList;
import blob.rf.WirelessChannelState;
import blob.routing13.Binding;
import blob.routing13.ConsoleRouting;
import blob.routing13.GroupList;
import blob.routing13.Match;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.integrations.wireless.WirelessManager;

/**
 * Binds the receiver channels of the wireless devices to the console channels they are assigned
 * to. A receiver channel's assignment names a source group and an index in it; the channel module
 * behind that source gets the receiver channel as its RF path, and loses it when the assignment
 * moves. Matching runs on the event bus through TaskRunner kind 1.
 */
public final class WirelessDeviceBinder implements ListListener<WirelessChannelState> {
    public final MixerBase<?> app;
    public final WirelessManager wireless;
    public final OverflowingExecutor eventBus;
    /** The sources that an assignment's group and index are looked up in. */
    public final GroupList<SignalSource> groups;
    /** One open DeviceSession per receiver channel; changed under this binder's lock. */
    public final ArrayList sessions = new ArrayList();
    /** The ChannelLinks that hold listeners on channel values. */
    public final ArrayList links = new ArrayList();

    public WirelessDeviceBinder(MixerBase<?> app, WirelessManager wireless, OverflowingExecutor eventBus) {
        this.app = app;
        this.wireless = wireless;
        this.eventBus = eventBus;
        ConsoleRouting router = app.createBridge();
        // Without a routing bridge the mixer's default source list is used, as the RF device page
        // does.
        this.groups = router != null ? router.visibleGroups() : ConsoleRouting.Base.buildGroups(app);
    }

    /**
     * True when the assignment (group in target, index in channel) points at a source of this
     * module. An unassigned channel (-1) matches nothing.
     */
    public boolean matches(Binding.Assignment range, ProcessorModule module) {
        int index = range.channel.get();
        if (index < 0) {
            return false;
        }
        Match<SignalSource> match = groups.findAtInGroup(index, range.target.get());
        return match != null && match.item.sourceRef == module;
    }

    /**
     * Points the receiver channel's assignment at the first source of this module, the inverse of
     * matches; its session then gives the module the RF path. A module with no source here leaves
     * the assignment as it was.
     */
    public void link(WirelessChannelState channel, ProcessorModule module) {
        for (SignalGroup<SignalSource> group : groups) {
            for (SignalSource source : group.items) {
                if (source.sourceRef == module) {
                    channel.range.target.set(group.id, this);
                    channel.range.channel.set(source.index, this);
                    return;
                }
            }
        }
    }

    /** Opens a session that rematches the receiver channel whenever its assignment changes. */
    public void connectDevice(WirelessChannelState channel) {
        synchronized (this) {
            sessions.add(new DeviceSession(this, channel));
        }
    }

    /** Queues a matching pass for every receiver channel of the manager. */
    public void collectChannels() {
        synchronized (wireless.channels) {
            for (WirelessChannelState channel : wireless.channels) {
                eventBus.post(new TaskRunner(1, new DeviceListener(this, channel)));
            }
        }
    }

    /** Gives the module the receiver channel as its RF path and tells the module's listeners. */
    public static void notifyAdded(WirelessDeviceBinder owner, ProcessorModule module, WirelessChannelState device) {
        module.sidechainMeter = new RfDevicePath(device);
        module.rootNode.notifyValue(module.rootNode, "rf");
    }

    /** Takes the RF path from the module and tells the module's listeners. */
    public static void notifyRemoved(WirelessDeviceBinder owner, ProcessorModule module, WirelessChannelState device) {
        module.sidechainMeter = null;
        module.rootNode.notifyValue(module.rootNode, "rf");
    }

    @Override
    public boolean onInserted(WirelessChannelState item, ReactiveList<WirelessChannelState> list, int start, int count) {
        // A bulk insert passes no item; each channel of the list is then connected once.
        if (item != null) {
            connectDevice(item);
            eventBus.post(new TaskRunner(1, new DeviceListener(this, item)));
        } else {
            for (int i = start; i < start + count; i++) {
                connectDevice(list.get(i));
            }
            collectChannels();
        }
        return false;
    }

    @Override
    public void onRemoving(blob.observable.ObservableList<WirelessChannelState> list, int from, int count) {
        // Runs while the channels can still be read: their sessions close and the modules they
        // feed lose them.
        for (int i = from; i < from + count; i++) {
            WirelessChannelState channel = list.get(i);
            synchronized (this) {
                for (int s = sessions.size() - 1; s >= 0; s--) {
                    DeviceSession session = (DeviceSession) sessions.get(s);
                    if (session.device == channel) {
                        session.close();
                        sessions.remove(s);
                    }
                }
            }
            for (ProcessorModule module : app.channels) {
                RfDevicePath path = module.sidechainMeter;
                if (path != null && path.device == channel) {
                    notifyRemoved(this, module, channel);
                }
            }
        }
    }

    @Override
    public void onRemoved(WirelessChannelState item, ReactiveList<WirelessChannelState> list, int start, int count) {
    }

    @Override
    public void onReplaced(WirelessChannelState oldItem, WirelessChannelState newItem, ReactiveList<WirelessChannelState> list, int index) {
        eventBus.post(new TaskRunner(1, new DeviceListener(this, newItem)));
    }

    /** The payload of one matching pass: the binder and the receiver channel to match. */
    public static final class DeviceListener {
        public final WirelessDeviceBinder binder;
        public final WirelessChannelState device;

        public DeviceListener(WirelessDeviceBinder binder, WirelessChannelState device) {
            this.binder = binder;
            this.device = device;
        }
    }

    /** Listens to one receiver channel's assignment until closed. */
    public static final class DeviceSession implements Callback<Integer> {
        public final WirelessDeviceBinder binder;
        public final WirelessChannelState device;

        public DeviceSession(WirelessDeviceBinder binder, WirelessChannelState device) {
            this.binder = binder;
            this.device = device;
            device.range.target.addListener(this);
            device.range.channel.addListener(this);
        }

        @Override
        public void onValueChanged(Integer value, Object source) {
            binder.eventBus.post(new TaskRunner(1, new DeviceListener(binder, device)));
        }

        public void close() {
            device.range.target.removeListener(this);
            device.range.channel.removeListener(this);
        }
    }

    /**
     * Ties a channel value to the strips that show it: a change of either queues a matching pass
     * for every receiver channel.
     */
    public static final class ChannelLink implements Callback<Integer> {
        public final WirelessDeviceBinder binder;
        public final Slot<Integer> channelValue;
        public final List<ChannelStrip> strips = new ArrayList<>();

        public ChannelLink(WirelessDeviceBinder binder, Slot<Integer> channelValue) {
            this.binder = binder;
            this.channelValue = channelValue;
        }

        @Override
        public void onValueChanged(Integer value, Object source) {
            binder.collectChannels();
        }
    }
}

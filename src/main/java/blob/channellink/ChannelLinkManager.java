/*
 * Keeps a protobuf map of channel-link entries and the per-channel link-enabled slots in step, in
 * both directions. An incoming console value reaches applyValue, which pairs each listed channel
 * with the channel after it, enables both slots and switches off every slot the map leaves out. A
 * change to any watched slot reaches onValueChanged, which drops map entries whose pair is no
 * longer fully enabled, adds entries for newly enabled pairs, and pushes the rebuilt message on
 * through transfer. findChannel turns a "group/index" key into a channel, and both directions
 * share the last applied map in state.
 */
package blob.channellink;

import blob.console.ConsoleModel;
import blob.mesh.VertexArray;
import blob.mixsession.MixerBase;
import blob.pathmap.PathMapper;
import blob.module.ProcessorModule;
import blob.routing.Routes;
import blob.binding2.BindableSetting;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.routing19.StripLinkSetting;
import blob.e4.Pair2;

import com.google.protobuf.GeneratedMessageLite;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import serialisation.ConsoleValueOuterClass$ConsoleValue;
import serialisation.ConsoleValueOuterClass$ConsoleValueList;
import serialisation.ConsoleValueOuterClass$ConsoleValueMap;
import serialisation.KeyOuterClass$SubKey;

public final class ChannelLinkManager extends ConsoleValueHolder implements Callback {
    public final ConsoleModel project;
    /**
     * The last map-valued console value applied; it stays null until applyValue receives a map,
     * and until then onValueChanged does nothing.
     */
    public ConsoleValueOuterClass$ConsoleValue state;
    public final PathMapper keyMapper;

    public ChannelLinkManager(ConsoleModel project, PathMapper keyMapper) {
        // The holder's address is built from the fixed global path and name, and the registry
        // comes from the project.
        super(new VertexArray("enGlobals/0", "ChannelLinking").build(), project.registry);
        this.project = project;

        this.keyMapper = Objects.requireNonNull(keyMapper);

        // Collects the distinct enabled slots, so a slot shared by several channels gets this
        // listener only once.
        HashSet<Slot<Boolean>> sources = new HashSet<>();
        ProcessorModule[] channels = project.channels;
        for (ProcessorModule channel : channels) {
            BindableSetting link = channel.link;
            if (link == null) continue;

            Slot<Boolean> enabled = link.enabled;
            if (sources.add(enabled)) {
                enabled.addListener(this);
            }
        }
    }

    @Override
    public final void applyValue(ConsoleValueOuterClass$ConsoleValue value) {
        // A value without a map is ignored entirely, leaving state and every slot as they were.
        if (!value.hasMap()) return;
        this.state = value;

        // Apply the incoming state to the channel linking config
        HashSet<Slot<Boolean>> usedLinks = new HashSet<>();
        MixerBase project = this.project;
        for (Map.Entry<String, ConsoleValueOuterClass$ConsoleValue> source : value.getMap().getContentsMap().entrySet()) {
            String path = source.getKey();
            Map<String, ConsoleValueOuterClass$ConsoleValue> blob =  source.getValue().getMap().getContentsMap();

            // Only entries whose own map has a LinkMode key take part; the key's value is not
            // read.
            if (blob.get("LinkMode") == null) continue;
            ProcessorModule channel = findChannel(path);
            if (channel == null) continue;
            BindableSetting link = channel.link;
            if (link == null) continue;

            // The partner is the channel right after the resolved one in the global order, so the
            // last channel has no partner and is skipped; for example, a channel at global index
            // 10 is paired with channels[11].
            int nextIndex = channel.position.globalIndex + 1;
            if (nextIndex < 0 || nextIndex >= project.channels.length) continue;
            ProcessorModule next = project.channels[nextIndex];
            if (next == null) continue;
            if (!(link instanceof StripLinkSetting) || !(next.link instanceof StripLinkSetting)) continue;

            StripLinkSetting first = (StripLinkSetting) link;
            StripLinkSetting second = (StripLinkSetting) next.link;
            // The first channel's previousLink points at the later channel and the later channel's
            // nextLink points back, exactly as assigned here.
            first.previousLink = second;
            second.nextLink = first;

            Slot<Boolean> source1 = first.enabled;
            usedLinks.add(source1);
            Slot<Boolean> source2 = second.enabled;
            usedLinks.add(source2);
            // Slots are set only when they are off, so slots that are already on are not set
            // again.
            if (!source1.get()) source1.set(Boolean.TRUE, null);
            if (!source2.get()) source2.set(Boolean.TRUE, null);
        }

        for (ProcessorModule channel : project.channels) {
            BindableSetting link = channel.link;
            if (link == null) continue;

            // Disable any link that the incoming state no longer lists
            Slot<Boolean> enabled = link.enabled;
            // Runs after the whole map has been read, so a slot kept by any entry survives even
            // when an earlier channel had no entry of its own.
            if (!usedLinks.contains(enabled) && enabled.get()) enabled.set(Boolean.FALSE, null);
        }
    }

    /**
     * Resolves an entry key to a channel, or returns null when the key has no slash, has a
     * non-numeric or negative index, names no known group, or lands outside the channel array.
     */
    public final ProcessorModule findChannel(String path) {
        MixerBase project = keyMapper.model;
        Routes.CountedRoute route = null;
        // The limit of 2 splits only at the first slash, so a key such as "x/3/y" leaves "3/y" as
        // the index text, which fails to parse and gives null.
        String[] keyParts = path.split("/", 2);
        if (keyParts.length >= 2) {
            String parent = keyParts[0];
            int index;
            try {
                index = Integer.parseInt(keyParts[1]);
            } catch (NumberFormatException e) {
                return null;
            }
            if (index < 0) return null;

            // The part before the slash is looked for inside each group name in this order, and
            // the first group that contains it supplies the route; the groups come from the key
            // mapper's model.
            if ("enVirtualMicInputs".contains(parent)) {
                route = new Routes.CountedRoute<>(project.model.virtualMicInputs);
                route.firstIndex = index;
            } else if ("enVirtualSubMixes".contains(parent)) {
                route = new Routes.CountedRoute<>(project.model.virtualSubMixes);
                route.firstIndex = index;
            } else if ("enVirtualMainOuts".contains(parent)) {
                route = new Routes.CountedRoute<>(project.model.virtualMainOuts);
                route.firstIndex = index;
            } else if ("enVirtualMasters".contains(parent)) {
                route = new Routes.CountedRoute<>(project.model.virtualMasters);
                route.firstIndex = index;
            } else if ("enVirtualVCAGroups".contains(parent)) {
                route = new Routes.CountedRoute<>(project.model.virtualVcaGroups);
                route.firstIndex = index;
            }
        }

        if (route == null) return null;
        ProcessorModule[] channels = this.project.channels;
        // The channel is found by adding the key's index to the group route's offset; for example,
        // an offset of 32 and key index 4 give channels[36] of this manager's project.
        int channelIndex = route.route.getOffset() + route.firstIndex;
        if (channelIndex < 0 || channelIndex >= channels.length) return null;
        return channels[channelIndex];
    }

    @Override
    public final void onValueChanged(Object oldValue, Object newValue) {
        noConflicts:
        {
            // A null new value or no applied state yet leaves the map and the message untouched.
            if (newValue == null) break noConflicts;
            ConsoleValueOuterClass$ConsoleValue state = this.state;
            if (state == null) break noConflicts;

            ConsoleValueOuterClass$ConsoleValue.Builder builder = state.toBuilder();
            ConsoleValueOuterClass$ConsoleValueMap.Builder newState;
            HashSet<String> removed = new HashSet<>();
            HashSet<ProcessorModule> linked = new HashSet<>();
            // Drop entries whose links are no longer both enabled
            for (Map.Entry<String, ConsoleValueOuterClass$ConsoleValue> source : state.getMap().getContentsMap().entrySet()) {
                ProcessorModule module = findChannel(source.getKey());
                if (module == null) continue;

                BindableSetting link = module.link;
                if (link == null) continue;

                // The link reports both members of its pair, so each entry is checked against both
                // channels.
                Pair2 pair = link.linkedPair();
                ProcessorModule source1 = (ProcessorModule) pair.first;
                ProcessorModule source2 = (ProcessorModule) pair.second;
                if (source1.link.enabled.get() && source2.link.enabled.get()) {
                    linked.add(source1);
                    linked.add(source2);
                    continue;
                }
                // If either member is off, both are switched off and both of their described paths
                // are queued for removal, whatever key the entry was stored under.
                source1.link.enabled.set(Boolean.FALSE, null);
                source2.link.enabled.set(Boolean.FALSE, null);
                removed.add(keyMapper.describePath(source1));
                removed.add(keyMapper.describePath(source2));
            }
            // Removal waits until the loop has finished because the loop reads the old state's
            // map.
            newState = state.getMap().toBuilder();
            for (String key : removed) {
                newState.removeContents(key);
            }

            // Add entries for enabled links not yet listed
            ProcessorModule[] channels = project.channels;
            for (ProcessorModule channel : channels) {
                BindableSetting link = channel.link;
                if (link == null) continue;
                if (!link.enabled.get()) continue;

                // Both members are recorded as seen; because the && short-circuits, a pair whose
                // first member is already recorded is skipped without recording the second.
                Pair2 pair = channel.link.linkedPair();

                // Skip pairs already listed
                if (!(linked.add((ProcessorModule) pair.first) && linked.add((ProcessorModule) pair.second))) continue;

                KeyOuterClass$SubKey.SubKeyBuilder key = (KeyOuterClass$SubKey.SubKeyBuilder) PathMapper.toSubKey(channel);
                // The sub-key built from the channel has its path raised by one before it goes
                // into the entry's Channels list.
                int path = key.getPath() + 1;
                key.setPath(path);
                String dest = keyMapper.describePath((ProcessorModule) pair.first);

                ConsoleValueOuterClass$ConsoleValue.Builder entry = ConsoleValueOuterClass$ConsoleValue.newBuilder();
                ConsoleValueOuterClass$ConsoleValueMap.Builder entryMap = ConsoleValueOuterClass$ConsoleValueMap.newBuilder();
                ConsoleValueOuterClass$ConsoleValue.Builder linkMode = ConsoleValueOuterClass$ConsoleValue.newBuilder();
                // Each new entry carries LinkMode with this fixed int value and a Channels list
                // holding one path-type value.
                linkMode.setInt32(2);
                entryMap.putContents("LinkMode", linkMode.build());
                ConsoleValueOuterClass$ConsoleValue.Builder channelsValue = ConsoleValueOuterClass$ConsoleValue.newBuilder();
                ConsoleValueOuterClass$ConsoleValueList.ConsoleValueListBuilder channelList = ConsoleValueOuterClass$ConsoleValueList.newBuilder();
                ConsoleValueOuterClass$ConsoleValue.Builder pathValue = ConsoleValueOuterClass$ConsoleValue.newBuilder();
                pathValue.setPathType(key.build());
                ConsoleValueOuterClass$ConsoleValue value = pathValue.build();
                channelList.addContents(value);
                ConsoleValueOuterClass$ConsoleValueList list = channelList.build();
                channelsValue.setList(list);
                entryMap.putContents("Channels", channelsValue.build());
                ConsoleValueOuterClass$ConsoleValueMap map = entryMap.build();
                entry.setMap(map);
                // The entry is keyed by the described path of the pair's first member, so
                // re-adding a pair replaces any entry already at that key.
                newState.putContents(dest, entry.build());
            }
            builder.setMap(newState.build());

            // get() serialises message, so the rebuilt message is what gets persisted.
            this.message = builder.build();
            // Passes the holder's value on with this object as both arguments; get() then
            // serialises the message just rebuilt.
            super.transfer(this.value, this, this);
            return;
        }
    }
}

/*
 * Compares objects of a type chosen by the key: 1 gives channel nodes by slot, 0 gives preset
 * items by timestamp, 2 gives telemetry files newest first, 3 gives buses by offset, and any other
 * key gives signal groups by index. Callers must pass objects of the type for their key, or the
 * casts throw ClassCastException.
 */
package blob.presets4;

import blob.channeltree.ChannelNode;
import blob.d5.Holder;
import blob.filetree.FileNode;
import blob.listing.Item;
import blob.mixer20.Bus;
import blob.presets11.PresetInfo;
import blob.routing13.SignalGroup;

import java.util.Comparator;

import org.dranevik.mixingstation.telemetry.Telemetry;

public final class SortKeyComparator implements Comparator {
    public final int key;

    public SortKeyComparator(int sortKey) {
        this.key = sortKey;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (key) {
            case 1:
                ChannelNode pageNode = (ChannelNode) o1;
                ChannelNode otherNode = (ChannelNode) o2;
                return pageNode.slot - otherNode.slot;
            case 0:
                Item<Holder<FileNode<PresetInfo>>> node = (Item<Holder<FileNode<PresetInfo>>>) o1;
                Item<Holder<FileNode<PresetInfo>>> node2 = (Item<Holder<FileNode<PresetInfo>>>) o2;
                FileNode<PresetInfo> file1 = node.value.getValue();
                FileNode<PresetInfo> file2 = node2.value.getValue();
                // A preset without a delegate counts as time 0 and sorts before dated ones.
                long t1 = file1.delegate != null ? file1.delegate.getTimestamp() : 0;
                long t2 = file2.delegate != null ? file2.delegate.getTimestamp() : 0;
                long d = t1 - t2;
                // compare in whole seconds
                return Long.compare(t1 / 1000, t2 / 1000);
            case 2:
                Telemetry.TelemetryFile entry1 = (Telemetry.TelemetryFile) o1;
                Telemetry.TelemetryFile entry2 = (Telemetry.TelemetryFile) o2;
                long d2 = entry2.timestamp - entry1.timestamp;
                // The arguments are swapped, so newer files come first.
                return Long.compare(entry2.timestamp, entry1.timestamp);
            case 3:
                Bus bus1 = (Bus) o1;
                Bus bus2 = (Bus) o2;
                return bus1.offset - bus2.offset;
            default:
                SignalGroup group1 = (SignalGroup) o1;
                SignalGroup group2 = (SignalGroup) o2;
                return group1.index - group2.index;
        }
    }
}

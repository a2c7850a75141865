/*
 * Describes a rack container exposing its channels, raw entries, channel groups and an index slot.
 */
package blob.mixer27;

import blob.binding7.Slot;
import blob.model.ContainerNode;

import java.util.ArrayList;
import java.util.List;

public interface DeviceRack  extends ContainerNode{
	List<Channel> getChannels();
	ArrayList getEntries();
	ChannelGroup[] getGroups();
	Slot<Integer> getIndex();
}

/*
 * Describes a group of channels: an enable slot, its member channels, a name and meter module
 * holders.
 */
package blob.mixer27;

import blob.binding7.Slot;
import blob.d5.Holder;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;

import java.util.List;

public interface ChannelGroup extends ContainerNode{
	Slot<Boolean> getEnabled();
	List<Channel> getMembers();
	String getName();
	List<Holder<ProcessorModule>> getMeters();
}

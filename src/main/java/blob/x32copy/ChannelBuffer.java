/*
 * Keeps a source effect and a naming mode, builds rack-qualified effect names, and copies
 * parameter values from the source effect onto another effect. copyRoutes flattens both effects
 * into ordered slot lists, picks the half of each list that belongs to the rack side when a rack
 * mode is set, pairs the slots position by position in a ChangeBatch, and writes each differing
 * value with a short pause.
 */
package blob.x32copy;

import blob.routing13.ChangeBatch;
import blob.remote2.TaggedCallback;
import blob.binding.Effect;
import blob.effects5.DualChannelEq;
import blob.filter3.NodeIndexer;
import blob.model.Node2;
import blob.singleton.Singleton;
import blob.binding7.Slot;
import blob.routing19.TransportAdapter;

import java.util.ArrayList;
import java.util.List;

@Singleton("fxClip")
public class ChannelBuffer {
	public static final int MODE_OFF = 0;
	public static final int MODE_RACK_A = 1;
	public static final int MODE_RACK_B = 2;
	private Effect<?> source;
	private int rackOffset;
	@NameMarker
	private int nameMode = MODE_OFF;

	private static void addDestination(List list, Node2 node, int index) {
		list.add(node.getValueBinding());
	}

	private static void addSource(List list, Node2 node, int index) {
		list.add(node.getValueBinding());
	}

	public final String formatChannelName(int rackOffset, Effect<?> effect, int rackSide) {
		if (this.nameMode == MODE_OFF) {
			return effect.getName();
		}
		// rackOffset is zero-based but shown one-based; for example, offset 2 with side 1 gives
		// "Name (Rack 3B)", and any side other than 0 or 1 gives "U)".
		String name = effect.getName() + " (Rack " + (rackOffset + 1);
		if (rackSide == 0) {
			return name.concat("A)");
		} else if (rackSide == 1) {
			return name.concat("B)");
		} else {
			return name.concat("U)");
		}
	}

	public final boolean isSameKind(Effect<?> effect) {
		return this.source instanceof DualChannelEq && effect instanceof DualChannelEq;
	}

	public final void copyRoutes(Effect<?> target, int rackSide) {
		if (this.source != null) {
			ArrayList sourceSlots = new ArrayList<>();
			NodeIndexer.assignIndices(this.source, new TaggedCallback(23, sourceSlots));

			ArrayList targetSlots = new ArrayList<>();
			NodeIndexer.assignIndices(target, new TransportAdapter(25, targetSlots));

			int sourceCount = sourceSlots.size();
			int targetCount = targetSlots.size();

			ChangeBatch batch = new ChangeBatch();
			ArrayList targets = (ArrayList) batch.targets;
			ArrayList sources = (ArrayList) batch.sources;

			// In rack mode only one half of the source slots is copied
			int sourceIndex = 0;
			// With 10 source slots, rack A copies indices 0 to 4 and rack B copies 5 to 9; with 11
			// slots, rack A takes 0 to 4 and rack B takes 5 to 10.
			if (this.nameMode == MODE_RACK_A) {
				sourceCount /= 2;
			} else if (this.nameMode == MODE_RACK_B) {
				sourceIndex = sourceCount / 2;
			}

			int targetIndex = 0;
			// Side 1 writes into the second half of the target slots, and the target list must
			// hold enough slots from targetIndex onward or get throws.
			if (this.nameMode != MODE_OFF && rackSide == 1) {
				targetIndex = targetCount / 2;
			}

			for (int i = sourceIndex; i < sourceCount; i++) {
				Slot sourceSlot = (Slot) sourceSlots.get(i);
				Slot targetSlot = (Slot) targetSlots.get(targetIndex);
				sources.add(sourceSlot);
				targets.add(targetSlot);
				targetIndex++;
			}

			int size = sources.size();

			for (int i = 0; i < size; i++) {
				Slot sourceSlot = (Slot) sources.get(i);
				Slot targetSlot = (Slot) targets.get(i);
				// The != operator compares object references, so a write is skipped only when both
				// slots return the same object.
				if (targetSlot.get() != sourceSlot.get()) {
					targetSlot.set(sourceSlot.get(), batch);
				}
				try {
					// Each pair adds at least 5 ms, and an interrupt only cuts that pause short
					// without ending the loop.
					Thread.sleep(5L);
				} catch (InterruptedException e) {}
			}
		}
	}

	public @interface NameMarker {}
}

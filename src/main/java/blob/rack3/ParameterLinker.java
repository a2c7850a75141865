/*
 * Copies parameter values from one rack or rack slot to another in two steps. bindSlot records the
 * source in the shared store under the name fxParam, and restoreSlot later looks up that name and
 * copies onto its own target. copyParams gathers the slots of both nodes into string-keyed maps
 * and writes matching values through a routing callback from the mixer. describeSlot builds a
 * readable label for a rack or slot.
 */
package blob.rack3;

import lombok.SneakyThrows;
import blob.batchedit.DependencyRepository;
import blob.binding.Effect;
import blob.binding.ParamItem;
import blob.mainmenu.ActionCallback;
import blob.propertytree.ValueCallback;
import blob.fxpanel.ObjectFactory;
import blob.filter3.NodeIndexer;
import blob.license.ContextMenu;
import blob.mixsession.MixerBase;
import blob.model.Node2;
import blob.binding7.Slot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ParameterLinker {
   public final DependencyRepository store;
   public final MixerBase<?> paramDescriptor;

   public ParameterLinker(DependencyRepository store, MixerBase<?> paramDescriptor) {
      this.store = store;
      this.paramDescriptor = paramDescriptor;
   }

   public static String describeSlot(Effect rack, int slotIndex) {
      // Racks are shown one-based, so a count of 0 gives Name (Rack 1. A negative or out-of-range
      // slot index closes the label there; otherwise the slot node's name is added, as in Name
      // (Rack 1, Slot Gain).
      String label = rack.getName() + " (Rack " + (rack.getCount() + 1);
      if (slotIndex < 0) {
         label = label + ")";
      } else {
         List controls = rack.getControls();
         if (slotIndex < controls.size()) {
            label = ObjectFactory.builderOf(label, ", Slot ").append(((ParamItem)controls.get(slotIndex)).getNodeName()).append(")").toString();
         } else {
            label = label + ")";
         }
      }

      return label;
   }

   @SneakyThrows
   public final void copyParams(Node2 dataObject1, Node2 dataObject2) {
      ValueCallback callback = this.paramDescriptor.createMixRouting();
      HashMap properties1 = new HashMap<>();
      String path1 = dataObject1.getPath();
      NodeIndexer.assignIndices(dataObject1, new ContextMenu(5, properties1, path1));
      HashMap properties2 = new HashMap<>();
      String path2 = dataObject2.getPath();
      NodeIndexer.assignIndices(dataObject2, new ActionCallback(11, properties2, path2));

      // copy each value whose key exists on both sides with the same value type
      for (Map.Entry entry : (Set<Map.Entry>) properties1.entrySet()) {
         String key = (String)entry.getKey();
         Slot prop = (Slot)entry.getValue();
         Slot slot = (Slot)properties2.get(key);
         // Values whose runtime classes differ, such as a Float against an Integer, are skipped.
         if (slot != null && prop.get().getClass() == slot.get().getClass()) {
            callback.setValue(slot, prop.get());
         }
      }
   }

   public final void bindSlot(Effect<?> rack, int slotIndex) {
      ParameterLinker.ParamTarget target = new ParameterLinker.ParamTarget(rack, slotIndex);
      DependencyRepository store = this.store;
      // The fields are set directly, replacing any source recorded earlier.
      store.database = "fxParam";
      store.dao = target;
   }

   public final void restoreSlot(Effect<?> rack, int slotIndex) {
      ParameterLinker.ParamTarget sourceItem = (ParameterLinker.ParamTarget) this.store.lookupValue("fxParam");
      if (sourceItem != null) {
         Effect parent = sourceItem.rack;
         int sourceIndex = sourceItem.slotIndex;
         List controls;
         // Slot-to-slot copying needs both indices non-negative and in range, and does nothing
         // otherwise. If either index is negative, the whole source rack is copied onto the whole
         // target rack instead.
         if (sourceIndex >= 0 && slotIndex >= 0) {
            controls = parent.getControls();
            if (sourceIndex < controls.size()) {
               List<ParamItem> controls1 = rack.getControls();
               if (slotIndex < controls1.size()) {
                  this.copyParams((Node2) controls.get(sourceIndex), controls1.get(slotIndex));
                  return;
               }
            }
         } else {
            this.copyParams(parent, rack);
         }
      }

   }

   public static final class ParamTarget {
      public final Effect<?> rack;
      public final int slotIndex;

      public ParamTarget(Effect rack, int slotIndex) {
         this.rack = rack;
         this.slotIndex = slotIndex;
      }

      public ParamTarget() {
         throw null;
      }
   }
}

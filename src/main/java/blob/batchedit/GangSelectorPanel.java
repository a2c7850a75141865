/*
 * Shows a popup list of linked channels tied to an integer index holder and reports the first
 * index change not made by the panel itself. selectedIndex is given to the list as its gate
 * indexes, and the panel listens to it.
 */
package blob.batchedit;

import blob.binding7.Callback;
import blob.layout.MultiChannelPanel;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.popup.PopupMenu;
import blob.module.ProcessorModule;
import blob.routing19.TransportAdapter;
import blob.pref.ValueHolder;

import java.util.ArrayList;

public final class GangSelectorPanel extends PopupMenu implements Callback {

   public final MultiChannelPanel list;
   public final ValueHolder<Integer> selectedIndex = new ValueHolder<>(0);
   public TransportAdapter listener;

   public GangSelectorPanel(ActivityNavigator context, ArrayList<ProcessorModule> linked, MixerBase mixer) {
      super(context);
      selectedIndex.addListener(this);
      list = new MultiChannelPanel(context, mixer, linked, false);
      list.setGateIndexes(selectedIndex);
      addChild(list);
   }

   @Override
   public final void onValueChanged(Object value, Object sender) {
      Integer i = (Integer) value;
      // Changes sent by the panel are ignored. Any other change goes to the optional listener and
      // then closes the popup.
      if (sender == this) {
         return;
      }
      if (listener != null) {
         listener.onIntChanged(i);
      }
      dismiss();
   }

   @Override
   public final void layoutItems(float x, float y, float width, float height) {
      list.setBounds(x, y, width, height);
   }
}

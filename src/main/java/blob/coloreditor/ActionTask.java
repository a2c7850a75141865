/*
 * Acts on the index picked in a popup in one of two ways, chosen by kind. It either pastes copied
 * colors into a ColorEditorPanel and notifies its selection holder, or writes a ScopeEditor's
 * selections back into a ScopeState, hands the index on to another listener and closes the editor.
 * What owner, first and second hold depends on kind, and each branch casts them to the types it
 * needs.
 */
package blob.coloreditor;

import blob.binding7.Slot;
import blob.listeners.IntListener;
import blob.popup.PopupMenu;
import blob.scopeedit.ScopeEditor;
import blob.pref.ValueHolder;

import java.util.ArrayList;

import org.dranevik.data.paint.Color;
import org.dranevik.mixingstation.core.data.show.presets.scene.ScopeState;

public final class ActionTask implements IntListener {
   public final PopupMenu owner;
   public final Object first;
   public final Object second;
   /**
    * 0 selects the color paste branch; any other value selects the scope branch.
    */
   public final int kind;

   public ActionTask(PopupMenu owner, Object first, Object second, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.first = first;
      this.second = second;
   }

   @Override
   public final void onIntChanged(int index) {
      switch (this.kind) {
         case 0: {
            ColorEditorPanel panel = (ColorEditorPanel)this.owner;
            Color[] source = (Color[])this.first;
            Color[] target = (Color[])this.second;
            ValueHolder holder = panel.selectedColors;
            // Index 0 is the first choice, "To all", in the paste popup that ColorEditorPanel
            // builds; getClass() throws NullPointerException on a null target before anything is
            // written.
            if (index == 0) {
               // A single copied color is written into every target, so one source and three
               // targets end with three equal colors.
               if (source.length == 1) {
                  for (Color color : target) {
                     Color from = source[0];
                     color.getClass();
                     color.abgrValue = from.abgrValue;
                  }
               } else {
                  // Otherwise colors are copied pairwise up to the shorter array, so 3 sources and
                  // 2 targets copy only the first 2.
                  int count = Math.min(source.length, target.length);
                  for (int i = 0; i < count; ++i) {
                     Color color = target[i];
                     Color from = source[i];
                     color.getClass();
                     color.abgrValue = from.abgrValue;
                  }
               }

               // One notification after all the writes, sent with the panel as source.
               holder.notifyChanged(panel);
               return;
            }

            // Any other index writes only the first copied color into the currently selected
            // color.
            Color selected = (Color)holder.value;
            Color from = source[0];
            selected.getClass();
            selected.abgrValue = from.abgrValue;
            holder.notifyChanged(panel);
            return;
         }
         default: {
            ScopeEditor editor = (ScopeEditor)this.owner;
            ScopeState state = (ScopeState)this.first;
            IntListener next = (IntListener)this.second;
            state.consoleScope = editor.selectedScope.value;
            ArrayList entries = state.entries;

            // Entry i takes the value of selection slot i, so the editor needs at least as many
            // channel selections as the state has entries.
            for (int i = 0; i < entries.size(); ++i) {
               ((ScopeState.ScopeEntry)entries.get(i)).scope = (Integer)((Slot)editor.channelSelections.get(i)).get();
            }

            // The state is fully written before the next listener runs, and the editor closes
            // last.
            next.onIntChanged(index);
            editor.dismiss();
         }
      }
   }
}

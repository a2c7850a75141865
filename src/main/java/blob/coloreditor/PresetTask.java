/*
 * Runs one of two follow-ups to a popup choice, picked by kind. For 0 it opens a parameter editor
 * for one argument of a paint value in a MixConfigPanel; otherwise it creates a RemapDialog for a
 * scope state. The four object fields change meaning with kind and are cast back in each branch.
 */
package blob.coloreditor;

import blob.events.ActionCallback;
import blob.listeners.IntListener;
import blob.mixsession.MixerBase;
import blob.e4.Pair2;
import blob.paint.PaintValue;
import blob.paint.VariableValue;
import blob.scopeedit.RemapDialog;
import blob.screen.ActivityNavigator;
import blob.util2.Action;
import org.dranevik.mixingstation.core.data.show.presets.scene.ScopeContext;
import org.dranevik.mixingstation.core.data.show.presets.scene.ScopeState;

public final class PresetTask implements IntListener {
   public final Object panel;
   public final Object colors;
   public final Object target;
   public final Object key;
   public final int kind;

   public PresetTask(Object panel, Object colors, Object target, Object key, int kind) {
      this.kind = kind;
      this.panel = panel;
      this.colors = colors;
      this.target = target;
      this.key = key;
   }

   @Override
   public final void onIntChanged(int index) {
      switch (this.kind) {
         case 0: {
            MixConfigPanel panel = (MixConfigPanel)this.panel;
            Pair2[] entries = (Pair2[])this.colors;
            PaintValue target = (PaintValue)this.target;
            String key = (String)this.key;
            // index picks both the entry to edit and the argument slot that ColorChangeCallback
            // will replace, so it must lie within entries.
            Pair2 entry = entries[index];
            ColorChangeCallback changeCallback = new ColorChangeCallback(panel, target, index, key);
            Object value = entry.second;
            PaintValue paint = (PaintValue)value;
            Action.Consumer2 callback;
            // A variable argument gets an ActionCallback bound to that variable as the main
            // callback, while the change callback is still passed as the second one.
            if (paint instanceof VariableValue) {
               VariableValue variable = (VariableValue)paint;
               callback = new ActionCallback(1, panel, variable);
            } else {
               callback = changeCallback;
            }

            panel.openParameterEditor(key, callback, changeCallback, (PaintValue)value);
            return;
         }
         default: {
            ActivityNavigator navigator = (ActivityNavigator)this.panel;
            MixerBase mixer = (MixerBase)this.colors;
            ScopeState state = (ScopeState)this.target;
            ScopeContext context = (ScopeContext)this.key;
            (new RemapDialog(navigator, mixer, state, context)).removeFromParent();
         }
      }
   }
}

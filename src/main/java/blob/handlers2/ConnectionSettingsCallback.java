/*
 * Runs the confirmed step of several dialogs, so owner and entry are cast to different types in
 * each path. onIntChanged switches on kind: it deletes or overwrites a preset, copies saved scopes
 * into a scope context, forwards to an item listener, or toggles a layer. Any kind other than 0,
 * 1, 3, 4 or 6 does nothing there. onItemValue removes a stored mixer connection entry. visit
 * restores one tree node's parameter from a saved state object.
 */
package blob.handlers2;

import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.filter3.TreeWalker;
import blob.layer3.LayerContext;
import blob.listeners.IntListener;
import blob.listeners.ItemValueListener;
import blob.mainmenu.MainMenuScreen;
import blob.menu2.MenuItem;
import blob.model.Keyed;
import blob.model.Node2;
import blob.layers.LayersOverviewPage;
import blob.presets11.ParameterRestorer;
import blob.presets7.PresetEntry;
import blob.config.Config2;
import blob.xa0.EventPoster;

import java.io.IOException;
import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.show.presets.scene.ScopeContext;
import org.dranevik.mixingstation.core.data.show.presets.scene.ScopeState;
import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;

public final class ConnectionSettingsCallback implements IntListener, ItemValueListener, TreeWalker.WalkVisitor {
   /**
    * Chooses the branch in onIntChanged. onItemValue and visit ignore it.
    */
   public final int kind;
   /**
    * Cast per branch, for example to a preset page, scope context, layer row or parameter
    * restorer.
    */
   public final Object owner;
   public final Object entry;

   public ConnectionSettingsCallback(int kind, Object owner, Object entry) {
      this.kind = kind;
      this.owner = owner;
      this.entry = entry;
   }

   @Override
   public void onItemValue(int index, Object value) {
      Config2 screen = (MainMenuScreen) this.owner;
      MixerConnectionSettings settings = (MixerConnectionSettings) this.entry;
      // The index is ignored; the settings object itself is removed from the mixer history,
      // which is then saved and listed again.
      screen.service.globalSettings.mixerHistory.entries.remove(settings);
      try {
         screen.service.globalSettings.saveSettingsFile();
      } catch (IOException e) {
         EventPoster.post(0, "Could not save settings: " + e.getMessage());
      }
      ((MainMenuScreen) screen).refreshConnectionList();
   }

   @Override
   public void onIntChanged(int which) {
      switch (this.kind) {
         case 0: {
            PresetLibraryPage page = (PresetLibraryPage) this.owner;
            PresetEntry preset = (PresetEntry) this.entry;
            page.presetSource.deletePreset(preset);
            return;
         }
         case 1: {
            // Overwrite: the channel is saved again under the preset's name.
            PresetLibraryPage page = (PresetLibraryPage) this.owner;
            PresetEntry preset = (PresetEntry) this.entry;
            page.presetSource.savePresetName(page.channelIndex, preset.getName());
            return;
         }
         case 3: {
            ScopeContext context = (ScopeContext) this.owner;
            ScopeState state = (ScopeState) this.entry;
            // The console-wide scope is copied before the per-reference scopes.
            context.consoleScope = state.consoleScope;
            ArrayList entries = state.entries;
            int size = entries.size();
            // Each saved entry is matched against every resolved entry by reference equality. For
            // example, saved refs A and B against resolved refs B and C update only B; C keeps its
            // scope and A is ignored.
            for (int i = 0; i < size; i++) {
               ScopeState.ScopeEntry source = (ScopeState.ScopeEntry) entries.get(i);
               ArrayList resolved = context.entries;
               int resolvedSize = resolved.size();
               for (int j = 0; j < resolvedSize; j++) {
                  ScopeContext.ResolvedScope target = (ScopeContext.ResolvedScope) resolved.get(j);
                  if (target.ref.equals(source.ref)) {
                     target.scope = source.scope;
                  }
               }
            }
            return;
         }
         case 4:
            ((ItemValueListener) this.owner).onItemValue(which, (MixerConnectionSettings) this.entry);
            return;
         case 6: {
            LayersOverviewPage.LayerRow row = (LayersOverviewPage.LayerRow) this.owner;
            // The field is flipped in place and its new value is applied to the row toggle, so
            // true becomes false and the toggle shows off.
            boolean enabled = ((LayerContext) this.entry).enabled ^= true;
            row.visibleToggle.applyState(enabled);
            return;
         }
      }
   }

   @Override
   public boolean visit(Keyed key, String name, int depth) {
      ParameterRestorer restorer = (ParameterRestorer) this.owner;
      DevsonObject state = (DevsonObject) this.entry;
      Node2 node = (Node2) key;
      try {
         if (false) {
            throw (DevsonException) null;
         }
         // Restores the parameter stored under the node's name into the node's value binding.
         restorer.restoreParam(state, name, node.getValueBinding(), 0);
      } catch (DevsonException e) {
         // Parameters that cannot be restored are skipped.
      }
      // Returns true for every node, including nodes whose restore failed.
      return true;
   }
}

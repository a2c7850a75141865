/*
 * Shows one channel's preset library as a three-column table. It lists the manager's fixed presets
 * first, then entries from the user preset manager's list passed through an IdFilter. buildUi
 * fetches both managers from the mixer data store, so it must run before any handler that uses
 * presetStore or presetSource; if either manager is missing, it posts a firmware message and
 * reloads instead. Selecting a row loads its preset. Changing a quick preset opens a
 * Delete/Load/Overwrite choice; ThemeDownloadAction handles it and confirms through
 * ConnectionSettingsCallback. The menu's "New preset" saves the channel under a typed name.
 */
package blob.handlers2;

import blob.gesture.SimpleActorGroup;
import blob.presets7.PresetCollection;
import blob.devson.DevsonObject;
import blob.dialogs.InputDialogBuilder;
import blob.f0.Dimens;
import blob.xa0.EventPoster;
import blob.listing.Item;
import blob.listing.ItemList;
import blob.listing.ObservableList;
import blob.layout4.ColumnLayout;
import blob.reactive.ReactiveList;
import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;
import blob.mixsession.MixerBase;
import blob.config.Config2;
import blob.popup.ChoicePopup;
import blob.presets7.IdFilter;
import blob.presets7.PresetEntry;
import blob.presets10.ChPresetManager;
import blob.presets10.UserPresetManager;
import blob.screen.ActivityNavigator;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.table.TableListener;
import blob.ui3.Widget;
import blob.validate.MaxLengthValidator;

import java.util.ArrayList;

public final class PresetLibraryPage extends Config2 implements TableListener {
   /**
    * Null until buildUi finds it in the data store.
    */
   public ChPresetManager presetStore;
   public UserPresetManager presetSource;
   /**
    * Zero-based; it is shown one-based and persisted under chIdX.
    */
   public int channelIndex;
   /**
    * Created once and reused across rebuilds; dispose releases it.
    */
   public PresetLibraryPage.PresetLibraryView view;

   public PresetLibraryPage(AndroidMeterView meterView, int index) {
      super(meterView, index);
   }

   @Override
   public final void buildMenu(MenuEntry menu) {
      // Entry id 37 is handled by handleEvent.
      menu.addEntry("New preset", 37, 0, "new");
   }

   @Override
   public final void buildUi() {
      // A channel index of 0 gives the subtitle "Ch 1 Library".
      this.navigator.setSubtitle("Ch " + (this.channelIndex + 1) + " Library");
      this.navigator.setTitle(null);
      MixerBase<?> mixer = this.mixer;
      this.presetStore = mixer.dataStore.get(ChPresetManager.class);
      UserPresetManager source = this.presetSource = mixer.dataStore.get(UserPresetManager.class);
      if (this.presetStore != null && source != null) {
         if (this.view == null) {
            this.view = new PresetLibraryPage.PresetLibraryView(this.navigator, this);
         }

         // Each build makes a new adapter from the store's current presets, so its count of fixed
         // presets reflects this build.
         ObservableList<PresetEntry, PresetEntry> list = new PresetLibraryPage.PresetListAdapter(this.presetStore);
         list.bind(new IdFilter((blob.observable.ObservableList) this.presetSource.presets, 5));
         this.view.presetTable.setSource(list);
         this.navigator.setOverlay(this.view);
      } else {
         EventPoster.post(1, "Update your firmware to use this feature");
         this.navigator.reload();
      }

   }

   @Override
   public final void dispose() {
      if (this.view != null) {
         this.view.release();
      }

   }

   /**
    * Loads the preset on the console channel that the page's channel index maps to, then reloads
    * the navigator.
    */
   public final void loadPreset(Item row) {
      PresetEntry preset = (PresetEntry) row.value;
      int channel = this.mixer.channels[this.channelIndex].channelState.index;
      // Quick presets are requested through the user preset manager; other presets are set through
      // the channel preset manager.
      if (preset.isQuick()) {
         this.presetSource.requestPresetName(channel, preset.getId());
      } else {
         this.presetStore.setPresetEntry(channel, preset.getId());
      }

      this.navigator.reload();
   }

   @Override
   public final void onItemSelected(int index, Object value) {
      this.loadPreset((Item) value);
   }

   @Override
   public final void onCellClick(int row, int column, Object value) {
   }

   @Override
   public final void onItemChanged(int index, Object value) {
      Item row = (Item) value;
      PresetEntry preset = (PresetEntry) row.value;
      if (preset.isQuick()) {
         ChoicePopup popup = new ChoicePopup(this.navigator);
         popup.setChoices(new String[]{"Delete", "Load", "Overwrite"}, new ThemeDownloadAction(this, preset, index, row));
         popup.removeFromParent();
      } else {
         // Non-quick presets have no choice menu and load at once.
         this.loadPreset(row);
      }

   }

   @Override
   public final void readState(DevsonObject state) {
      // Restores the channel index that writeState stores under the same key.
      this.channelIndex = state.getInt(this.channelIndex, "chIdX");
   }

   @Override
   public final void writeState(DevsonObject state) {
      state.putInt(this.channelIndex, "chIdX");
   }

   @Override
   public final boolean handleEvent(int id, Widget source) {
      if (id == 37) {
         ArrayList list = new ArrayList<>();
         // New names are checked by a max-length validator of 8.
         list.add(new MaxLengthValidator(8));
         // Kind 0 makes the handler's accepts save the current channel under the entered name.
         PresetActionHandler handler = new PresetActionHandler(0, this);
         InputDialogBuilder dialog = this.host.create("New preset", "", null, "Save");
         dialog.setValidators(list);
         dialog.callback = handler;
         dialog.onCancel = null;
         // The dialog cannot be cancelled and has no cancel callback.
         dialog.cancelable = false;
         dialog.show();
         return true;
      } else {
         return false;
      }
   }

   public static final class PresetLibraryView extends SimpleActorGroup {
      public final SelectableTable presetTable = new SelectableTable<>(this.context);

      public PresetLibraryView(ActivityNavigator navigator, PresetLibraryPage page) {
         super(navigator);
         // Columns take 0.5, 0.1 and 0.1 of the width for name, scope and type, matching the three
         // text fields each row is built with.
         this.presetTable.setColumns(new ColumnSpec(0.5F, "Name", true), new ColumnSpec(0.1F, "Scope", true), new ColumnSpec(0.1F, "Type", true));
         this.presetTable.listener = page;
         this.addChild(this.presetTable);
      }

      @Override
      public final void updateLayout() {
         // A new column layout is built on every layout pass and sized to the view's bounds.
         ColumnLayout layout = new ColumnLayout(Dimens.margin, 2);
         layout.mode = 1;
         Widget table = this.presetTable;
         table.setPosition(-1.0F, -1.0F);
         layout.addChild(table);
         layout.measure();
         layout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
      }
   }

   public static final class PresetListAdapter extends ObservableList {
      // Indices of entries handed on are shifted past the fixed presets added in the constructor.
      public final int presetCount;

      /**
       * With 3 fixed presets, a user entry reported at index 0 is forwarded at 3, and a removal at
       * 1 is forwarded at 4.
       */
      public PresetListAdapter(ChPresetManager store) {
         int count = 0;
         for (PresetEntry preset : store.presets) {
            count++;
            // The third text is "User" for quick presets and "A&H" otherwise, the same as
            // createItem.
            this.add(ItemList.create(preset, preset.getName(), preset.getDisplayName(), preset.isQuick() ? "User" : "A&H"));
         }

         this.presetCount = count;
      }

      @Override
      public final Item createItem(int index, Object value) {
         PresetEntry preset = (PresetEntry) value;
         return ItemList.create(preset, preset.getName(), preset.getDisplayName(), preset.isQuick() ? "User" : "A&H");
      }

      @Override
      public final void onReplaced(Object oldValue, Object newValue, ReactiveList sink, int index) {
         super.onReplaced((PresetEntry) oldValue, (PresetEntry) newValue, sink, index + this.presetCount);
      }

      @Override
      public final boolean onInserted(Object value, ReactiveList sink, int index, int count) {
         return super.onInserted((PresetEntry) value, sink, index + this.presetCount, count);
      }

      @Override
      public final void onRemoved(Object value, ReactiveList sink, int index, int count) {
         super.onRemoved((PresetEntry) value, sink, index + this.presetCount, count);
      }
   }
}

/*
 * Shows a popup for browsing mixer presets. A table lists the presets of the PresetManager found
 * in the mixer base's data store, and one solo button per preset group sits beside it. A single
 * integer selection value links the parts: each button's state is bound against that selection,
 * and a listener on the selection receives the filtered list that feeds the table. Choosing a row
 * with no entry, or the Add menu item, opens the save dialog. Choosing a real entry asks for
 * confirmation before loading it onto the mixer's current channel.
 */
package blob.presets14;

import blob.pref.ValueHolder;
import blob.strip5.SoloButton;
import blob.binding4.IntEqualityBinding;
import blob.dialog.DialogFactory;
import blob.dialogs.InputDialogBuilder;
import blob.groupsync.DispatchListener;
import blob.fxpanel.ObjectFactory;
import blob.handlers.ActionHandler;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.menu3.MenuEntry;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.netheader.MultiFactory;
import blob.observable.FilteredList;
import blob.layout.SourceList;
import blob.options.OptionAction;
import blob.overlay.Overlay;
import blob.popup.ChoicePopup;
import blob.popup.MessageDialog;
import blob.popup.PopupMenu;
import blob.presets7.PresetEntry;
import blob.presets7.PresetGroup;
import blob.presets7.PresetManager;
import blob.listing.Item;
import blob.listing.ItemList;
import blob.listing.ObservableList;
import blob.queue.TaskRunner;
import blob.sections.Section;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.shapes.StyledArea;
import blob.surface.PaflFactory;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.table.TableListener;
import blob.textlabel.TextLabel;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import blob.validate.Validator;

import java.util.ArrayList;

public final class MixerPresetsPanel extends PopupMenu implements TableListener {
   public final PresetManager presetManager;
   /**
    * Currently chosen preset type as a boxed Integer. It starts at 0, showSaveDialog reads it, and
    * each button's binding compares it with the button's index.
    */
   public final ValueHolder selection;
   public final ProcessorModule mixer;
   public final ScopesCell scopes;
   public final StyledArea nameLabel;
   /**
    * Holds one button per entry of presetTypes, in the same order, so both arrays always have
    * equal length.
    */
   public final SoloButton[] channelStrips;
   public final SelectableTable<Item<PresetEntry>> presetList;
   public final TextLabel typeLabel;
   public final PresetGroup[] presetTypes;

   /**
    * Order matters here: presetTypes must be built before channelStrips is sized from it, and the
    * buttons must exist before they are bound to the selection.
    */
   public MixerPresetsPanel(ActivityNavigator navigator, ProcessorModule mixer, MixerBase<?> mixerBase, int selectedType) {
      super(navigator);
      this.presetList = new SelectableTable<>(this.context);
      this.nameLabel = new StyledArea(this.context);
      this.typeLabel = new TextLabel(this.context, "Type");
      this.selection = new ValueHolder(Integer.valueOf(0));
      this.scopes = new ScopesCell(this.context, "Scopes", 2);
      this.setTitle("Mixer Presets");
      this.mixer = mixer;
      this.selection.transfer(selectedType, this, this.selection);
      PresetManager manager = mixerBase.dataStore.get(PresetManager.class);
      this.presetManager = manager;
      this.presetTypes = manager.buildGroups();
      this.addChild(this.nameLabel);
      this.addChild(this.typeLabel);
      this.addChild(this.scopes);
      this.channelStrips = new SoloButton[this.presetTypes.length];

      int index;
      for(index = 0; index < this.presetTypes.length; ++index) {
         PresetGroup group = this.presetTypes[index];
         SoloButton button = new SoloButton(navigator, group.title);
         // The button keeps the group's order value, not its array position, and the binding below
         // compares this value with the selection.
         button.index = group.order;
         this.addChild(button);
         this.channelStrips[index] = button;
      }

      this.presetList.setColumns(new ColumnSpec(0.5F, "Name", true), new ColumnSpec(0.2F, "Type", true), new ColumnSpec(0.2F, "Creator", true));
      this.addChild(this.presetList);
      ValueHolder selection = this.selection;
      SoloButton[] buttons = this.channelStrips;
      // index is reused here to hold the button count.
      index = buttons.length;

      for(int i = 0; i < index; ++i) {
         SoloButton button = buttons[i];
         // Every button gets its own binding, but all of them read the same selection holder, so
         // one change to the selection reaches every button.
         IntEqualityBinding binding = new IntEqualityBinding(button.index, selection);
         button.bindState(binding);
      }

      ObservableList<PresetEntry, PresetEntry> rows = new PresetRows();
      blob.binding7.ObservableList<PresetEntry> source = this.presetManager.getPresets();
      // The table shows rows from this filtered view of the manager's presets, not from the raw
      // list.
      FilteredList filtered = new FilteredList(source, new ActionHandler(19, this));
      rows.bind(filtered);
      this.presetList.listener = this;
      this.presetList.setSource((ItemList) rows);
      // Registered after the rows are bound, so a selection change reaches the filtered list that
      // already feeds the table.
      selection.addListener(new DispatchListener(2, this, filtered));
      BlockingTask task = new BlockingTask(new TaskRunner(8, this));
      task.runOnMainThread();
   }

   @Override
   public final void onItemChanged(int row, Object item) {
      PresetEntry entry = (PresetEntry)((Item)item).value;
      // Only quick presets get the Save/Delete choice; null rows and other entries are ignored
      // here.
      if (entry != null && entry.isQuick()) {
         ChoicePopup popup = new ChoicePopup(this.context);
         popup.setTitle("Preset " + entry.getName());
         popup.setChoices(new String[]{"Save", "Delete"}, new OptionAction(6, this, entry));
         popup.removeFromParent();
      }
   }

   @Override
   public final void addItems(MenuEntry menu) {
      menu.add("Add", 13, 0, "new");
   }

   @Override
   public final float computeHeight(float maxWidth, float maxHeight) {
      // Takes 90% of the offered height, e.g. 800 gives 720.
      return maxHeight * 0.9F;
   }

   @Override
   public final float computeWidth(float maxWidth, float maxHeight) {
      // Fixed width of 650 scaled by Dimens.scale, e.g. 975 at a scale of 1.5; the offered sizes
      // are ignored.
      return 650.0F * Dimens.scale;
   }

   @Override
   public final void onCellClick(int row, int column, Object value) {
      Item item = (Item)value;
   }

   @Override
   public final void layoutItems(float x, float y, float width, float height) {
      float rowGap = Dimens.gap * 1.0F;
      ExpandLayout expand = new ExpandLayout(rowGap, 0);
      SoloButton[] buttons = this.channelStrips;
      int count = buttons.length;

      for(int i = 0; i < count; ++i) {
         SoloButton button = buttons[i];
         expand.addChild(button);
      }

      float borderGap = Dimens.gap * 1.0F;
      BorderLayout border = new BorderLayout(borderGap);
      Widget scopesView = this.scopes;
      // The scopes section takes the top slot only while it is visible; otherwise the border
      // layout has no top child.
      if (scopesView.visible) {
         border.topChild = scopesView;
      }

      ArrayList list = ObjectFactory.finishLayout(expand);

      float gap = Dimens.gap * 1.0F;
      ColumnLayout adder = MultiFactory.addAndCreateEntry(list, expand, 0, 0.0F);
      adder.spacing = 2;
      adder.alignment = 0;
      TextLabel typeLabel = this.typeLabel;
      if (typeLabel != null) {
         // The type label gets a padded wrapper with zero bottom padding before it joins the left
         // column.
         PaddingLayout fader = PaflFactory.createFader(typeLabel, 0.0F);
         fader.bottom = 0.0F;
         fader.asLayout();
         adder.addChild(fader);
      }

      // Assumes finishLayout returned at least one element and that the first one is an Overlay.
      // It becomes the padded left half of the split next to the name area.
      Overlay prototype = (Overlay)list.get(0);
      PaddingLayout paddingLayout = new PaddingLayout(prototype);
      paddingLayout.setPadding(gap);
      paddingLayout.asLayout();

      StyledArea nameLabel = this.nameLabel;
      SplitLayout split = new SplitLayout(paddingLayout, nameLabel);
      adder.addChild(split);
      adder.asLayout();
      float adderWidth = adder.preferredSize.x;
      border.leftChild = adder;
      border.centerChild = this.presetList;
      border.setBounds(x, y, width, height);
   }

   /**
    * Opens a name dialog that cannot be cancelled. The channel and type are captured now into
    * PresetSaveCallback, so selection changes made while the dialog is open do not affect the
    * save.
    */
   public final void showSaveDialog() {
      int channel = this.mixer.channelState.index;
      // The selection is narrowed to a byte, so values above 127 wrap, e.g. 200 becomes -56.
      byte type = (byte)((Integer)this.selection.value).intValue();
      DialogFactory factory = this.context.context.layoutRoot;
      ArrayList validators = new ArrayList();
      PresetManager manager = this.presetManager;
      Validator[] properties = manager.getProperties();

      // Only the first two validators are used; the manager's property array must hold at least
      // two elements or this throws.
      for(int i = 0; i < 2; ++i) {
         Validator validator = properties[i];
         validators.add(validator);
      }

      PresetSaveCallback callback = new PresetSaveCallback(this, channel, type);
      InputDialogBuilder builder = factory.create("New preset", "", null, "Save");
      builder.setValidators(validators);
      builder.callback = callback;
      builder.onCancel = null;
      builder.cancelable = false;
      builder.show();
   }

   @Override
   public final void onItemSelected(int row, Object item) {
      PresetEntry entry = (PresetEntry)((Item)item).value;
      // A row without an entry acts as the new-preset row and opens the save dialog instead of a
      // load prompt.
      if (entry == null) {
         this.showSaveDialog();
      } else {
         // The channel is read when the prompt is built and stored in the load action, not when
         // the user confirms.
         int channel = this.mixer.channelState.index;
         String message = "Load preset " + entry.getName() + "?";
         ActivityNavigator navigator = this.context;
         MessageDialog dialog = new MessageDialog(navigator, message);
         dialog.setTitle("Load preset");
         PresetLoadAction loadAction = new PresetLoadAction(channel, this, entry);
         dialog.setOkButton("Yes", loadAction);
         // Declining has no action attached, so only the Yes button reaches PresetLoadAction.
         dialog.setCancelButton("No", null);
         dialog.removeFromParent();
      }
   }

   @Override
   public final void onAction(int id, Widget source) {
      // 13 is the id of the "Add" entry registered in addItems
      if (id == 13) {
         this.showSaveDialog();
      } else {
         super.onAction(id, source);
      }
   }

   public static final class ScopesCell extends Section {
      public ScopesCell(ActivityNavigator navigator, String title, int columns) {
         super(navigator, title, columns);
      }
   }

   public static final class PresetRows extends ObservableList<PresetEntry, PresetEntry> {
      @Override
      public final Item createItem(int position, Object value) {
         PresetEntry entry = (PresetEntry)value;
         String name = entry.getName();
         String displayName = entry.getDisplayName();
         // The Creator column reads User for quick presets and a fixed built-in label for all
         // others.
         String creator = entry.isQuick() ? "User" : "Northwind";
         return ItemList.create(entry, name, displayName, creator);
      }
   }
}

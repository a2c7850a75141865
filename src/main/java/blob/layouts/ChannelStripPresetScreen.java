/*
 * A screen for editing one channel strip preset, looked up by presetUuid in the custom layout
 * manager. Opening takes a snapshot of the preset's settings and builds a PresetEditor that shows
 * a live strip view above a settings form. Closing rolls the settings back to that snapshot but
 * keeps the edited item list. A Delete menu entry leads to a confirm dialog whose Yes button hands
 * the removal to PresetRemovalListener. The uuid is saved under the "pUuid" state key so a
 * restored screen can find the preset again.
 */
package blob.layouts;

import blob.gesture.SimpleActorGroup;
import blob.uihints.AndroidMeterView;
import blob.layout4.BorderLayout;
import blob.lazy.CachedValue;
import blob.channelstrip.ChsItemRegistry;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.devson.Populator;
import blob.callbacks.CallbackDispatcher;
import blob.remote2.TaggedCallback;
import blob.mixer.ModuleFactory;
import blob.xa0.EventPoster;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.listeners.IntListener;
import blob.menu3.MenuEntry;
import blob.popup.MessageDialog;
import blob.mixsession.MixerBase;
import blob.notify.MixService;
import blob.screen.ActivityNavigator;
import blob.prefs.LabelRow;
import blob.prefs.PanelLayout;
import blob.processoreditors.ActionCallback;
import blob.channelactions.PresetValueSource;
import blob.config.Config2;
import blob.channelstrip2.ChannelStripView;
import blob.f0.Dimens;
import blob.ui3.Widget;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripPreset;
import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.gdx.app.customization.chs.ChannelStripItems;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayoutManager;

public final class ChannelStripPresetScreen extends Config2 {
  public String presetUuid;
  public ChannelStripPreset preset;

  public PresetEditor editor;
  public DevsonObject savedSettings;

  @Override public final void populateMenu(MenuEntry menu) {
    menu.addEntry("Delete", 100, 0, "trash");
  }

  @Override public final void onOpen() {
    navigator.setSubtitle("Channel Strip Preset");
    navigator.setTitle(null);

    MixService m = model;
    preset = m.customLayouts.presets.get(presetUuid);
    // With no preset there is nothing to edit, so the screen posts a message and asks the
    // navigator to reload instead of building an editor.
    if (preset == null) {
      EventPoster.post(0, "Preset not found");
      navigator.reload();
      return;
    }

    try {
      // The snapshot is taken before the editor exists, so it holds the values as they were on
      // opening. It is passed to the editor and is also used by close to roll back.
      savedSettings = DevsonSerializer.serialize(preset.settings, false);
    } catch (DevsonException ex) {
      // On failure no editor is built, so close later skips the rollback.
      ModuleFactory.rethrow(ex);
      return;
    }
    editor = new PresetEditor(navigator, m, preset, savedSettings);
    navigator.setOverlay(editor);
  }

  @Override public final void restoreState(DevsonObject state) {
    presetUuid = state.getString("pUuid", presetUuid);
  }

  @Override public final void saveState(DevsonObject state) {
    state.putString("pUuid", presetUuid);
  }

  @Override public final void close() {
    if (editor != null) {
      editor.release();
      if (savedSettings != null) {
        // Restore the saved settings but keep the edited item list
        try {
          // The copy is taken before populating, since populating from the snapshot may replace
          // the item list as well.
          ArrayList items = new ArrayList<>(preset.settings.items);
          Populator.populate(savedSettings, preset.settings, false);
          preset.settings.items.clear();
          preset.settings.items.addAll(items);
        } catch (DevsonException ex) {
          ModuleFactory.rethrow(ex);
          return;
        }
      }
    }
  }

  @Override public final boolean handleAction(int actionId, Widget view) {
    // 100 is the id given to the Delete entry in populateMenu.
    if (actionId == 100) {
      showDeleteConfirm(navigator, preset, model.customLayouts, new TaggedCallback(15, this));
      return true;
    } else {
      return false;
    }
  }

  /**
   * Builds the confirm dialog for deleting p. Only the Yes button has a listener, which removes p
   * from list and then calls r; No does nothing.
   */
  public static void showDeleteConfirm(ActivityNavigator navigator, ChannelStripPreset p, CustomLayoutManager list,
      IntListener r) {
    MessageDialog md = new MessageDialog(navigator, "Delete preset " + p.name + "?");
    md.setOkButton("Yes", new PresetRemovalListener(list, p, r));
    md.setCancelButton("No", null);
    md.titleLabel.setText("Delete preset?");
    md.removeFromParent();
  }

  public ChannelStripPresetScreen(AndroidMeterView context, int activityId) {
    super(context, activityId);
  }

  /**
   * The editor body: the strip view previews the preset's items, while the panel below holds the
   * name field, the settings built from the snapshot and the page for adding items.
   */
  public static final class PresetEditor extends SimpleActorGroup {
    public final ChannelStripView stripView = new ChannelStripView(context);
    public final PanelLayout panel;

    public PresetEditor(ActivityNavigator navigator, MixService m, final ChannelStripPreset preset,
        DevsonObject savedSettings) {
      super(navigator);

      MixerBase mixer = m.currentSession;
      ChannelStripItems items = m.customLayouts.channelStripItems.get(preset.uuid);
      AppSettings dragController = m.globalSettings.userAppSettings;
      stripView.container = mixer;
      stripView.dragController = dragController;
      stripView.items = items;
      stripView.itemCatalog = new ChsItemRegistry(items.config, items.resources);
      stripView.reloadItems();
      addChild(stripView);

      FormGroupList groups = new FormGroupList();
      FormGroup settings = new FormGroup("Settings");
      FieldSpec.TextFieldSpec nameField = FieldSpec.createString("Name");
      nameField.binding = new CachedValue<>(new PresetValueSource(1, preset), new ActionCallback(4, preset));
      settings.addField(nameField);
      // The settings rows are built against the snapshot, and their changes are routed through a
      // dispatcher bound to stripView.
      settings.populateFrom(preset.settings.buildSettingsItems(savedSettings, new CallbackDispatcher(19, stripView)));
      groups.add(settings);
      ChannelStripView.AddItemPage addItemPage = new ChannelStripView.AddItemPage(navigator, stripView);
      panel = new PanelLayout(navigator, groups);
      panel.addChild(new LabelRow(navigator, "Channel strip items"));
      panel.addChild(addItemPage);
      addChild(panel);
    }

    @Override public final void updateLayout() {
      // A fresh layout on each pass puts the strip on top and the panel in the center, within this
      // group's bounds.
      BorderLayout layout = new BorderLayout(Dimens.metrics);

      layout.topChild = stripView;
      layout.centerChild = panel;

      layout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }
  }
}

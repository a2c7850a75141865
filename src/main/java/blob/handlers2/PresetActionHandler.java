/*
 * Gathers many small callbacks into one class. The int kind fixed at construction picks the branch
 * in onIntChanged, in the two-argument accept and in getLabel, and owner is cast to whatever that
 * branch needs. Every other method ignores kind and casts owner directly, so an instance only
 * works when its owner has the type that the receiving interface's method expects. The branches
 * cover layer spilling, preset naming, table rows, mixer commands, dialogs, scene packets and a
 * settings fetch from the backend.
 */
package blob.handlers2;

import blob.util2.Action;
import blob.remote2.ListenerAdapter;
import blob.ahnet2.BoxIdentifier;
import blob.ahnet2.ParameterSender;
import blob.webclient.AsyncTask;
import blob.webclient.HttpStatusException;
import blob.webclient.LicenseClient;
import blob.binding.EffectModule;
import blob.bytes.ReadWriteBuffer;
import blob.net2.TempFileManager;
import blob.jv.ConnectScreen;
import blob.connection3.AbstractConnection;
import blob.console3.ConsoleSyncStore;
import blob.devson.DevsonException;
import blob.effects.quad.EffectBase;
import blob.channelmodules.ParametricEqModule;
import blob.eqpanel.EqualizerPanel;
import blob.equalizer3.Applicable;
import blob.equalizer3.Band;
import blob.equalizer3.BandSetImpl;
import blob.xa0.EventPoster;
import com.badlogic.gdx.Gdx;
import blob.fxpanel.ObjectFactory;
import blob.listing.ComparatorProvider;
import blob.layer2.LayerItem;
import blob.layer3.Layer;
import blob.layer3.LayerHost;
import blob.layer3.SpillLayer;
import blob.listeners.IntListener;
import blob.listeners.ItemValueListener;
import blob.mainmenu.MainMenuScreen;
import blob.menu.MenuActions;
import blob.menu.QuickMenu;
import blob.webapi.BackendClient;
import blob.midi3.MidiControlPage;
import blob.dl32s.MixerParameters;
import blob.presets4.ThemeBrowser;
import blob.layers.LayersOverviewPage;
import blob.packet4.Packet;
import blob.showfile.Header;
import blob.showfile.PacketWriter;
import blob.config.Config2;
import blob.param.curve.HasLabel;
import blob.param4.Parameter2;
import blob.presets11.PresetLoadException;
import blob.peq.PeqResetPanel;
import blob.popup.ChoiceDialog;
import blob.popup.MessageDialog;
import blob.popup.PopupMenu;
import blob.console10.RoutingSetupFactory;
import blob.scene3.SceneName;
import blob.scene3.TypedPacket;
import blob.scheduler.ScheduledWorker;
import blob.screen.ActivityNavigator;
import blob.session6.SessionController;
import blob.settings.GeneralSettingsScreen;
import blob.slider.listener.NameFilter;
import blob.d5.SteppedSlider;
import blob.mixers.ModelComparator;
import blob.routingui.VirtualSoundcheckPanel;
import blob.storage2.Storage;
import blob.dm72.Dm7SysexHandler;
import blob.table.ColumnComparator;
import blob.table.SelectableTable;
import blob.table.SharedItemMapper;
import blob.tabs.DelegatingWidget;
import blob.themeeditor.ThemeFileEditor;
import blob.timing.RepeatingTimer;
import blob.wizard.SetupWizard;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.TimeoutException;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;
import org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.network.actions.SaveSceneDto;
import org.dranevik.mixingstation.core.data.console.impl.mackie.dl32s.network.actions.SceneActionDto;
import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;
import org.dranevik.mixingstation.gdx.activities.autoeq.ActivityAutoEq;
import org.dranevik.protocols.web.backend.dto.AppSettingsDto;
import org.dranevik.protocols.web.backend.dto.PresetDto;
import org.dranevik.protocols.web.backend.dto.SharedItemDto;

public final class PresetActionHandler implements NameFilter, IntListener, MenuActions.Handler2, HasLabel, ItemValueListener,
      Action.BiConsumer, SharedItemMapper, AsyncTask.Work, ThemeBrowser.Callback,
      Dm7SysexHandler.ChannelSink, RoutingSetupFactory.LabelProvider {
   /**
    * Selects the branch in the kind-dependent methods. A value not listed in a switch falls to
    * that switch's default.
    */
   public final int kind;
   /**
    * Its required type depends on the method called and, for switched methods, on kind.
    */
   public final Object owner;

   public PresetActionHandler(int kind, Object owner) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public void onItemValue(int id, Object value) {
      LayerHost host = (LayerHost) this.owner;
      Layer layer = (Layer) value;
      Layer active = host.getActiveLayer();
      // Picking the group that is already active turns auto spill off and leaves the spill
      // contents as they are. For example, with active group 4, id 4 switches spill off, while id
      // 5 refills the spill with layer 5's items.
      if (active.isGroup() && active.getId() == id) {
         host.setAutoSpill(false);
         return;
      }
      SpillLayer spill = host.getSpill();
      spill.spillIndex = id;
      // Clearing first keeps items from an earlier spill out of the new one.
      spill.clear();
      ArrayList items = layer.getItems();
      int size = items.size();
      for (int i = 0; i < size; i++) {
         spill.add((LayerItem) items.get(i));
      }
      host.setAutoSpill(true);
   }

   @Override
   public boolean accepts(String name) {
      PresetLibraryPage page = (PresetLibraryPage) this.owner;
      // Saves the page's current channel as a new preset under the entered name. Returning true
      // accepts every name this method receives.
      page.presetSource.savePresetName(page.channelIndex, name);
      return true;
   }

   @Override
   public String labelFor(int rack, int slot, int port) {
      // Rack 1, slot 2, port 3 gives "Mixing/PremiumRack,1/Slot,2/InputPort,3/Patch/Source".
      return "Mixing/PremiumRack," + rack + "/Slot," + slot + "/InputPort," + port + "/Patch/Source";
   }


   @Override
   public String[] toStrings(SharedItemDto item) {
      // Five columns: name, type, console model, owner name and update time.
      String[] row = new String[5];
      DateFormat format = (DateFormat) this.owner;
      PresetDto preset = (PresetDto) item;
      row[0] = preset.name;
      row[1] = preset.typeStr;
      row[2] = preset.consoleModel;
      row[3] = preset.owner.name;
      // The updated field is treated as epoch milliseconds and formatted with the owner's date
      // format.
      row[4] = format.format(new Date(preset.updated));
      return row;
   }

   @Override
   public void accept(EffectModule module) {
      Dm7SysexHandler handler = (Dm7SysexHandler) this.owner;
      // Sets the module's first parameter from the next value of the handler's level curve.
      module.params[0].setValue(handler.levelCurve.next());
   }

   @Override
   public void onIntChanged(int which) {
      // Unlisted kinds fall to the default branch, which cancels the reconnect: the mixer
      // connection is dropped, as handlers.ActionHandler 16 does.
      switch (this.kind) {
         case 1: {
            Config2 page = (Config2) this.owner;
            try {
               if (false) {
                  throw (IOException) null;
               }
               KeyDto dto = new KeyDto();
               // The key string is sent as it stands to the "dsp" target.
               dto.key = "84/8/0/0/0";
               page.mixer.scheduler.dispatch(dto, "dsp");
            } catch (IOException e) {
               // A dispatch failure is only posted as a message, and the page stays as it is.
               EventPoster.post(0, e.getMessage());
            }
            return;
         }
         case 7: {
            GeneralSettingsScreen screen = (GeneralSettingsScreen) this.owner;
            PopupMenu menu = new SetupWizard(screen.controller, new ObjectFactory(11), null);
            menu.setActive(true);
            menu.removeFromParent();
            return;
         }
         case 8: {
            ActivityNavigator navigator = (ActivityNavigator) this.owner;
            // Reads the whole bundled EULA text from internal app files before building the
            // dialog.
            String text = Gdx.files.internal("eula.txt").readString(null);
            new ChoiceDialog(navigator, "EULA", text).removeFromParent();
            return;
         }
         case 9: {
            ActivityAutoEq.MeasureStep step = (ActivityAutoEq.MeasureStep) this.owner;
            // Builds a flat measurement: all 100 points at -30. It is applied, then the step is
            // advanced with choice 1.
            float[] levels = new float[100];
            Arrays.fill(levels, -30.0F);
            step.applyMeasurement(levels);
            step.onIntChanged(1);
            return;
         }
         case 10: {
            ((ConnectScreen) this.owner).start();
            return;
         }
         case 11: {
            LayersOverviewPage page = (LayersOverviewPage) this.owner;
            // Choice 0 resets the channel count. Any other choice empties the sends-on-fader list,
            // which enables every console target again, and rebuilds the page UI.
            if (which == 0) {
               page.resetChannelCount();
            } else {
               page.layerModel.updateSendTargets(new ArrayList<>());
               page.dispose();
               page.buildUi();
            }
            return;
         }
         case 13: {
            VirtualSoundcheckPanel panel = (VirtualSoundcheckPanel) this.owner;
            try {
               if (false) {
                  throw (DevsonException) null;
               }
               if (false) {
                  throw (InterruptedException) null;
               }
               if (false) {
                  throw (TimeoutException) null;
               }
               Storage storage = (Storage) panel.stateStore.tempFiles.storage;
               // The storage is checked before loading. The panel is dismissed only after a load
               // that throws none of the caught exceptions; on any of them an error dialog shows
               // and the panel stays open.
               TempFileManager.checkStorage(storage);
               panel.soundcheck.loadFile(storage);
               panel.dismiss();
            } catch (DevsonException | IOException | InterruptedException | TimeoutException | PresetLoadException e) {
               MessageDialog.showError(panel.context, "Error", e.getMessage()).removeFromParent();
            }
            return;
         }
         case 14: {
            MidiControlPage page = (MidiControlPage) this.owner;
            // The page is marked finished before the navigator reloads.
            page.finished = true;
            page.navigator.reload();
            return;
         }
         case 15: {
            PeqResetPanel.ResetListener listener = (PeqResetPanel.ResetListener) this.owner;
            PeqResetPanel panel = listener.panel;
            // Choice 0 reapplies every band of the current set, and a null set does nothing. Other
            // choices apply the selected band, if there is one.
            if (which == 0) {
               BandSetImpl bands = panel.channel.createSelection();
               if (bands != null) {
                  Band[] data = bands.getData();
                  for (Band band : data) {
                     // Each band is applied with the listener as target, while the selected-band
                     // path applies to the equalizer panel.
                     band.apply(listener);
                  }
               }
            } else {
               EqualizerPanel equalizerPanel = panel.peqPanel;
               Applicable applicable = equalizerPanel.controls.selectedBand;
               if (applicable != null) {
                  applicable.apply(equalizerPanel);
               }
            }
            return;
         }
         default:
            ((SessionController) this.owner).connection.mixerConnection.disconnect();
            return;
      }
   }

   @Override
   public void accept(Object first, Object second) {
      // The second argument is unused in every branch.
      switch (this.kind) {
         case 5: {
            ParameterSender sender = (ParameterSender) this.owner;
            AhnetBoxConfig config = (AhnetBoxConfig) first;
            BoxIdentifier identifier = sender.device.context;
            // Builds a config message from the box config and the channel's model, and sends it to
            // the device.
            Packet packet = identifier.buildConfigMessageWith(config, (EffectBase) sender.channel.model);
            sender.device.sendPacket(packet);
            // Then starts a repeating worker with a 400 interval, whose callback is a kind-3
            // adapter around the same sender.
            RepeatingTimer timer = new ScheduledWorker(400, null);
            timer.callback = new ListenerAdapter(3, sender);
            timer.start();
            return;
         }
         case 22: {
            ConsoleSyncStore store = (ConsoleSyncStore) this.owner;
            SaveSceneDto dto = (SaveSceneDto) first;
            // Creates a parser packet of type 13 and fills its scene payload with the DTO's name
            // and index.
            TypedPacket packet = store.console.codec.parser.create(13);
            SceneName scene = (SceneName) packet.payload;
            scene.sceneName = dto.name;
            scene.sceneId = dto.index;
            store.console.sendRequest(packet);
            return;
         }
         default: {
            MixerParameters parameters = (MixerParameters) this.owner;
            SceneActionDto dto = (SceneActionDto) first;
            // The 24-byte body holds the int 2 at offset 0, the scene index at 4 and the current
            // Unix time in seconds at 8. Bytes 12 to 23 stay zero.
            byte[] body = new byte[24];
            ReadWriteBuffer.BIG_ENDIAN.writeIntAt(body, 0, 2);
            ReadWriteBuffer.BIG_ENDIAN.writeIntAt(body, 4, dto.index);
            ReadWriteBuffer.BIG_ENDIAN.writeIntAt(body, 8, (int) (System.currentTimeMillis() / 1000L));
            AbstractConnection<?, ?> connection = parameters.owner;
            // Header and body are each followed by their own checksum.
            PacketWriter writer = new PacketWriter(36);
            int headerStart = writer.writePos;
            writer.writeByte((byte) -85);
            writer.writeByte((byte) 0);
            writer.writeShort(6);
            writer.writeByte((byte) 0);
            writer.writeByte((byte) 7);
            // The checksum covers the six header bytes written since headerStart.
            writer.writeShort(Header.checksum(writer, headerStart, writer.writePos));
            int bodyStart = writer.writePos;
            writer.writeRange(body, 0, 24);
            // The body checksum covers only the 24 body bytes, from bodyStart.
            writer.writeInt(Header.checksum(writer, bodyStart, writer.writePos));
            // The finished bytes are passed to the connection's packet handler rather than sent
            // out.
            connection.handlePacket(writer.data);
            return;
         }
      }
   }

   @Override
   public void accept(Object value) {
      ThemeFileEditor editor = (ThemeFileEditor) this.owner;
      // Any value marks the editor dirty; the value itself is ignored.
      editor.dirty = true;
   }

   @Override
   public Parameter2 getLabel() {
      switch (this.kind) {
         case 3:
            // Kind 3 returns the existing hcType curve from the module parameters.
            return ((blob.dynamics2.ModuleParams) this.owner).curves.getCurve("hcType");
         default: {
            ParametricEqModule module = (ParametricEqModule) this.owner;
            // The default branch builds a new stepped slider on every call, from the module's
            // current band definitions.
            return new SteppedSlider("Type", module.getBandDefs());
         }
      }
   }

   @Override
   public boolean handle(int id, boolean pressed) {
      Config2 screen = (MainMenuScreen) this.owner;
      // Only a press of id 32 opens the quick menu and consumes the event. Releases and other ids
      // return false.
      if (id == 32 && pressed) {
         new QuickMenu(screen.controller).show();
         return true;
      }
      return false;
   }

   @Override
   public Object run() throws HttpStatusException, IOException {
      BackendClient client = (LicenseClient) this.owner;
      // Fetches the user's own settings into a new DTO. HTTP and IO errors propagate to the async
      // task running this work.
      return client.fetch(new AppSettingsDto(), "/settings/own");
   }
}

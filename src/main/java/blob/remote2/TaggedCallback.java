/*
 * One class implements many single-method callback, filter and mapping interfaces, so a single
 * small object can serve in many places. Methods with several behaviours (onEnable, onIntChanged,
 * accept, create2, getLabel) switch on tag and cast target to the type that tag expects. The other
 * methods cast target without looking at tag. A target of the wrong type for its tag therefore
 * fails with ClassCastException when the method runs, not when the object is built. Among the
 * async-task hooks only onSuccess does anything: it feeds the remote connection list into a
 * RemoteConnectPage.
 */
package blob.remote2;

import blob.anywhere.AnywhereScreen;
import blob.xlive.AudioSettingsScreen;
import blob.scopeedit.SceneBrowser;
import blob.bytes.ReadWriteBuffer;
import blob.mixer15.SendTrack;
import blob.observable.ObservableList;
import blob.common2.CommonUtil;
import blob.jv.ConnectScreen;
import blob.connection3.AbstractConnection;
import blob.param4.Parameter2;
import blob.devson.DevsonException;
import blob.popup.MessageDialog;
import blob.util2.Action;
import blob.util2.Supplier;
import blob.slider.listener.NameFilter;
import blob.host.LauncherDelegate;
import blob.license3.LicenseListPage;
import blob.listeners.EnableListener;
import blob.listeners.IntListener;
import blob.layer.Log2;
import blob.dl32s.MixerParameters;
import blob.channels3.MatrixModeSection;
import blob.messages.FileRequest;
import blob.messages.PacketHeader;
import blob.mixsession.MixerBase;
import blob.mixer28.AbstractMixerScreen;
import blob.dispatch2.Element;
import blob.dispatch2.ElementFactory;
import blob.screen.ActivityNavigator;
import blob.filter3.NodeIndexer;
import blob.showfile.Header;
import blob.showfile.PacketWriter;
import blob.palette3.PanelController;
import blob.param.curve.HasLabel;
import blob.listing.ItemFilter;
import blob.listing.Item;
import blob.module.ProcessorModule;
import blob.pref.EmptyValue;
import blob.pref.ValueHolder;
import blob.attach.AttachmentProvider;
import blob.rfdevices.RfDevicePanel;
import blob.routing13.SourceBuilder;
import blob.eq3.EqBandTypeBase;
import blob.scenes.OfflineScenesScreen;
import blob.layouts.ChannelStripPresetScreen;
import blob.layouts.LayoutEditorScreen;
import blob.settings.ChannelStripScreen;
import blob.table.SharedItemMapper;
import blob.session12.MixerSessionBase;
import blob.mixersetup.StereoSetupStep;
import blob.mixer.discovery.ParamUpdateHandler;
import blob.session6.SessionController;
import blob.webclient.AsyncTask;
import blob.webclient.HttpStatusException;
import blob.binding7.Slot;
import blob.console3.ConsoleSyncStore;
import blob.rf.WirelessChannelState;
import blob.messages4.MessageBuilder;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.dranevik.mixingstation.core.data.console.impl.mackie.dl32s.network.actions.SceneActionDto;
import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;
import org.dranevik.mixingstation.core.data.console.impl.presonus.studiolive.network.actions.FileRequestActionDto;
import org.dranevik.mixingstation.core.data.console.impl.yamaha.dm3.network.actions.FileDto;
import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripPreset;
import org.dranevik.mixingstation.mirror.boxcast.dto.MixerConnectionDto;
import org.dranevik.protocols.web.backend.dto.SharedItemDto;

/**
 * Shared callback implementation; the tag selects which target and behaviour is used.
 */
public final class TaggedCallback implements
  AsyncTask.TaskCallback,
  IntListener,
  Action.BiConsumer,
  ElementFactory,
  SourceBuilder.IndexMapper,
  EnableListener,
  HasLabel,
  SharedItemMapper,
  ItemFilter,
  NameFilter,
  NodeIndexer.IndexVisitor,
  Supplier.Combiner,
  Supplier.Mapper {

  /**
   * Chooses the branch in the methods that switch on it; the other methods ignore it.
   */
  public final int tag;
  /**
   * The object acted on; its required type depends both on tag and on which interface method is
   * called.
   */
  public final Object target;

  public TaggedCallback(int tag, Object target) {
    this.tag = tag;
    this.target = target;
  }

  /**
   * Tag 8 refreshes the license list. Every other tag treats target as a ConnectScreen and drops
   * its reference to the working dialog.
   */
  @Override
  public void onEnable(boolean enabled) {
    switch (this.tag) {
      case 8: {
        final LicenseListPage self = (LicenseListPage) this.target;
        self.refreshLicenses();
        return;
      }
      default: {
        final ConnectScreen self = (ConnectScreen) this.target;
        self.workingDialog = null;
        return;
      }
    }
  }

  /**
   * Password filter for the layout settings dialog. An empty name turns the password flag off and
   * is rejected. Any other name is stored as the password and marked changed, and the flag is
   * turned on. The dialog is passed as the second transfer argument only in the empty case. A null
   * name throws from isEmpty.
   */
  @Override
  public boolean accepts(String name) {
    final LayoutEditorScreen.LayoutSettingsDialog self =
        (LayoutEditorScreen.LayoutSettingsDialog) this.target;
    final boolean empty = name.isEmpty();
    final LayoutEditorScreen.LayoutSettingsDialog dialog = self;
    final ValueHolder<Boolean> passwordFlag = dialog.passwordFlag;
    if (empty) {
      passwordFlag.transfer(Boolean.FALSE, self, passwordFlag);
      return false;
    }
    dialog.password = name;
    dialog.passwordChanged = true;
    passwordFlag.transfer(Boolean.TRUE, null, passwordFlag);
    return true;
  }

  @Override
  public void onIoError(IOException error) {
  }

  /**
   * Every branch ignores the int value; only tag picks the action.
   */
  @Override
  public void onIntChanged(int value) {
    switch (this.tag) {
      case 1: {
        final OfflineScenesScreen self = (OfflineScenesScreen) this.target;
        final MixerBase mixer = self.mixer;
        // An IOException while building the scene type or browser is logged, and no browser
        // opens.
        try {
          final SceneBrowser.SceneType sceneType = new SceneBrowser.SceneType(self.mixService, mixer);
          new SceneBrowser(self.navigator,
              mixer,
              sceneType).show();
        } catch (final IOException e) {
          Log2.error(e.getMessage());
        }
        return;
      }
      case 2: {
        final AudioSettingsScreen.Panel self = (AudioSettingsScreen.Panel) this.target;
        self.settings.formatCard.set(Boolean.TRUE, self);
        return;
      }
      case 3: {
        final StereoSetupStep.StereoSetup self = (StereoSetupStep.StereoSetup) this.target;
        final ActivityNavigator navigator = self.context;
        final ArrayList<Slot<Boolean>> stereoModes = self.stereoModes;
        final int size = stereoModes.size();
        // Copies each slot's boolean into the config as byte 1 or 0 at the same index.
        // inputStereoModes must be at least as long as stereoModes, or the loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < size; i++) {
          self.config.inputStereoModes[i] = (byte) (stereoModes.get(i).get() ? 1 : 0);
        }
        // If saving fails, the method logs and returns before sending, so the console only
        // receives configs that were saved.
        try {
          self.source.saveConfig(self.config);
        } catch (final IOException e) {
          Log2.error(e.getMessage());
          return;
        }
        self.source.scheduler.dispatch(self.config, "cfgSt");
        // Only when the source is not on the default engine is the host's status text blanked; the
        // cast requires host.context to be an AbstractMixerScreen.
        if (!self.source.isDefaultEngine()) {
          final LauncherDelegate host = navigator.app;
          final AbstractMixerScreen mixerScreen = (AbstractMixerScreen) host.context;
          host.config.statusText.setText("");
        }
        return;
      }
      case 7: {
        final ChannelStripScreen.ChannelStripPage self = (ChannelStripScreen.ChannelStripPage) this.target;
        self.stripConfig.reloadItems();
        return;
      }
      case 15: {
        final ChannelStripPresetScreen self = (ChannelStripPresetScreen) this.target;
        self.controller.reload();
        return;
      }
      case 17: {
        final SessionController self = (SessionController) this.target;
        self.connection.mixerConnection.reconnector.attemptReconnect();
        return;
      }
      case 19: {
        // Reset from the group setup page: every channel's assignment to the group is cleared.
        final blob.groupsetup.GroupControl self = (blob.groupsetup.GroupControl) this.target;
        self.panel.detail.content.resetGates();
        return;
      }
      case 22: {
        final ActivityNavigator self = (ActivityNavigator) this.target;
        // Navigates to whatever the app returns for component 83.
        self.navigate(self.app.getComponent(83));
        return;
      }
      default: {
        // Links wireless channels to mixer channels by name. Each channel with a non-empty label
        // is bound to the first module whose name equals the label, ignoring case. For example,
        // label "vox 1" matches a module named "Vox 1". Modules with empty names never match, and
        // unlabelled or unmatched channels are left untouched.
        final RfDevicePanel self = (RfDevicePanel) this.target;
        final List<WirelessChannelState> entries = self.wirelessSource.channels;
        // The scan holds the channel list's monitor, so other code that synchronizes on the same
        // list cannot change it mid-loop.
        synchronized (entries) {
          final int entryCount = entries.size();
          for (int i = 0; i < entryCount; i++) {
            final WirelessChannelState entry = entries.get(i);
            final String label = entry.label.value;
            if (label.isEmpty()) {
              continue;
            }
            for (final ProcessorModule module : self.mixer.channels) {
              final String moduleName = module.settings.nameModel.get();
              if (!moduleName.isEmpty() && moduleName.equalsIgnoreCase(label)) {
                self.model.wirelessBinder.link(entry, module);
                // Only the first matching module is linked; later modules with the same name are
                // skipped.
                break;
              }
            }
          }
        }
      }
    }
  }

  /**
   * The second argument is not used in any branch; the first is cast to the action type that tag
   * expects.
   */
  @Override
  public void accept(Object first, Object second) {
    switch (this.tag) {
      case 4: {
        // Turns a file-request action into a FileRequest with a fresh header, copies the action's
        // id and name into it, and sends it to the console.
        final ParamUpdateHandler self = (ParamUpdateHandler) this.target;
        final FileRequestActionDto action = (FileRequestActionDto) first;
        final FileRequest request = new FileRequest(new PacketHeader());
        request.requestId = action.id;
        request.path = action.name;
        self.console.sendMessage(request);
        return;
      }
      case 18: {
        final ConsoleSyncStore self = (ConsoleSyncStore) this.target;
        // Hands the key to the store wrapped in a new EmptyValue.
        final String key = ((KeyDto) first).key;
        self.handle(new EmptyValue<>(key));
        return;
      }
      case 25: {
        final blob.dm3.ParamWriter self = (blob.dm3.ParamWriter) this.target;
        final FileDto param = (FileDto) first;
        // The four arguments are added in a fixed order: two ints, then folder, then file. The
        // encoded message goes out on the writer's port, as the scene recall and store do.
        final blob.messages3.EncodedMessage packet = new blob.messages3.EncodedMessage();
        packet.type = "d000";
        final blob.messages3.Attribute.PropsAttribute payload = new blob.messages3.Attribute.PropsAttribute();
        payload.flags = 517;
        payload.version = 1;
        payload.props.add(new blob.messages3.Attribute.Uint32Attribute(new int[]{0}));
        payload.props.add(new blob.messages3.Attribute.Uint32Attribute(new int[]{240}));
        payload.props.add(new blob.messages3.Attribute.StringAttribute(param.folder));
        payload.props.add(new blob.messages3.Attribute.StringAttribute(param.file));
        packet.props = payload;
        self.port.send(packet.encode().data);
        return;
      }
      default: {
        // Builds a complete packet around the scene index and feeds it to the owning connection's
        // handlePacket.
        final MixerParameters self = (MixerParameters) this.target;
        final SceneActionDto action = (SceneActionDto) first;
        // 8-byte body: int 1 at offset 0, scene index at offset 4, big-endian, as PacketWriter
        // writes it.
        final byte[] buffer = new byte[8];
        ReadWriteBuffer.BigEndian.writeIntAt(buffer, 0, 1);
        ReadWriteBuffer.BigEndian.writeIntAt(buffer, 4, action.index);
        final AbstractConnection<?, ?> connection = self.owner;
        // The 20 equals the bytes written below: an 8-byte header (four single bytes, a short, and
        // a 2-byte checksum), 8 payload bytes, and a 4-byte payload checksum.
        final PacketWriter writer = new PacketWriter(20);
        final int headerStart = writer.writePos;
        writer.writeByte((byte) -85);
        writer.writeByte((byte) 0);
        writer.writeShort(2);
        writer.writeByte((byte) 0);
        writer.writeByte((byte) 7);
        // The header checksum covers only the six bytes written since headerStart, so it excludes
        // itself.
        writer.writeShort(Header.checksum(writer, headerStart, writer.writePos));
        final int payloadStart = writer.writePos;
        writer.writeRange(buffer, 0, 8);
        // The payload checksum covers just the eight body bytes, starting after the header
        // checksum.
        writer.writeInt(Header.checksum(writer, payloadStart, writer.writePos));
        connection.handlePacket(writer.data);
      }
    }
  }

  @Override
  public void onStart() {
  }

  /**
   * The default branch picks the strip's path set from the provider's soft-mixer flag, read when
   * the strip is built.
   */
  @Override
  public Element create2(blob.strips4.ChannelStrip environment) {
    // Only the default branch exists, so tag never changes the result.
    switch (this.tag) {
      default: {
        final AttachmentProvider self = (AttachmentProvider) this.target;
        if (self.softMixer) {
          return new blob.mixerpaths.OutputPortLabels(environment);
        }
        return new blob.paths3.ScenePaths(environment);
      }
    }
  }

  @Override
  public void onFinish() {
  }

  /**
   * Builds three table columns for a shared item: its name, its owner's name, and its updated
   * value formatted by the DateFormat held in target. updated is taken as milliseconds since the
   * epoch, which is what new Date expects. A null owner throws.
   */
  @Override
  public String[] toStrings(SharedItemDto item) {
    final String[] columns = new String[3];
    final DateFormat format = (DateFormat) this.target;
    columns[0] = item.name;
    columns[1] = item.owner.name;
    columns[2] = format.format(new Date(item.updated));
    return columns;
  }

  /**
   * Maps a value through the curve held in target; value must be a Float, or the cast throws.
   */
  @Override
  public Object get(Object value) {
    final blob.curve.CurveFunction self = (blob.curve.CurveFunction) this.target;
    return self.evaluate((Float) value);
  }

  /**
   * Adds each visited node's key to the target list. index is ignored, so keys end up in visit
   * order.
   */
  @Override
  public void visit(blob.model.Node2 node, int index) {
    ((ArrayList) this.target).add(node.getKey());
  }

  /**
   * Accepts an item whose value is the very same preset object. The test is reference equality,
   * not equals, and index is ignored.
   */
  @Override
  public boolean accepts(int index, Object item) {
    final ChannelStripPreset preset = (ChannelStripPreset) this.target;
    return ((Item) item).value == preset;
  }

  /**
   * The send is not consulted. While the section's own module is inactive (matrix mode hands its
   * sends to the matrix channel) this yields FALSE; otherwise true when there is no module or the
   * module is active.
   */
  @Override
  public Object combine(Object first, Object second) {
    final MatrixModeSection self = (MatrixModeSection) this.target;
    final SendTrack channel = (SendTrack) first;
    final ProcessorModule module = (ProcessorModule) second;
    if (!self.module.enabled) {
      return Boolean.FALSE;
    }
    // For example: section module enabled and no module gives true; section enabled and module
    // disabled gives false; section disabled gives FALSE whatever the module.
    return module == null || module.enabled;
  }

  /**
   * Hands out consecutive indices from a shared counter, whatever the source: first call 0, then
   * 1, and so on. getAndIncrement keeps the numbers distinct even across threads.
   */
  @Override
  public int map(SourceBuilder.SourceContext source) {
    return ((AtomicInteger) this.target).getAndIncrement();
  }

  @Override
  public void onHttpError(HttpStatusException statusError) {
  }

  /**
   * Receives the list of remote mixer connections. An empty list shows an AnywhereScreen overlay.
   * Otherwise the page's observable list is cleared and refilled, and the connections page is
   * shown over it. The page enters state 5 in both cases.
   */
  @Override
  public void onSuccess(Object value) {
    final RemoteConnectPage self = (RemoteConnectPage) this.target;
    final List<MixerConnectionDto> connections = (List<MixerConnectionDto>) value;
    final ObservableList mixers = self.mixers;
    if (connections.isEmpty()) {
      self.navigator.setOverlay(new AnywhereScreen(self.navigator, self.oauth, self.service.licenseClient, true, null));
    } else {
      mixers.clear();
      mixers.addAll(connections);
      self.navigator.setOverlay(new RemoteConnectPage.ConnectionsPage(self.navigator, mixers, self, new ListenerAdapter(0, self)));
    }
    self.setState(5);
    // With saved settings, the connection whose id equals the saved hostname is selected. Its
    // websocket URL is built from its agent, the page moves to state 6, and the method returns,
    // skipping the reschedule below. If no connection matches, an error dialog names the missing
    // hostname.
    if (self.savedSettings != null) {
      for (final MixerConnectionDto mixer : connections) {
        if (mixer.id.equals(self.savedSettings.hostname)) {
          self.fromAlternatePort = false;
          self.selectedMixer = mixer;
          self.wsUrl = self.oauth.remoteAudioUrl(mixer.agent);
          self.setState(6);
          return;
        }
      }
      MessageDialog.showError(self.navigator, "Not found", "The connection " + self.savedSettings.hostname + " wasn't found").show();
    }
    // Reached only when no saved connection was selected. A TaskRunner with tag 0 on this page is
    // scheduled 15_000 ms (15 seconds) later.
    CommonUtil.environment.scheduler().schedule(new TaskRunner(0, self), 15_000, TimeUnit.MILLISECONDS);
  }

  @Override
  public void onCancel() {
  }

  @Override
  public void onInterrupted() {
  }

  @Override
  public Parameter2 getLabel() {
    switch (this.tag) {
      // Tag 12 looks up a named scale, tag 20 builds a new scale on each call, and the default
      // builds the matrix sends' tap options.
      case 12: {
        final MixerSessionBase self = (MixerSessionBase) this.target;
        return self.routing.getCurve("srcRmt");
      }
      case 20: {
        final EqBandTypeBase self = (EqBandTypeBase) this.target;
        return self.createFreqBands();
      }
      default: {
        final blob.scale.DynamicsModule self = (blob.scale.DynamicsModule) this.target;
        return self.createTapOptions();
      }
    }
  }

}

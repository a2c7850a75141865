/*
 * Shared session logic for a 32-channel console. It builds the document's routing, output routing,
 * FX rack sources, main settings, talkback and monitor nodes. It also supplies the preamp,
 * mute-group, meter, copy and option factories. configure must run before createBridge or
 * createFxUnits return anything useful, because routing10 and mainRouting are assigned only there,
 * and only when the stored settings are not valid. Subclasses pick the concrete routing, output
 * routing, rack library, dynamics builder and main settings page through the abstract factories
 * that configure calls. applySettings later copies the four options declared in createOptionDefs
 * into UiState and the console model.
 */
package blob.x322;

import blob.notify.AppComponents;
import blob.binding.EffectModule;
import blob.binding2.BindableSetting;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.preamp2.ChannelStateImpl;
import blob.preamp2.LazyChannelState;
import blob.x32copy.ChannelBuffer;
import blob.x32copy.X32CopyModule;
import blob.ju.MixerConnection;
import blob.consoleactions.ConsoleFactory;
import blob.mixer.model.ConsoleModel;
import blob.control.ControlSink;
import blob.copy.CopyProvider;
import blob.dispatch2.Sink;
import blob.dynamics2.Compressor;
import blob.dynamics2.InsertEffect;
import blob.equalizer.SourcedEqBand;
import blob.mixer.ModuleFactory;
import blob.format.SerialHelper;
import blob.fxpanel.ObjectFactory;
import blob.zr.ChannelGroup;
import blob.zr.ChannelInfo;
import blob.items.ActionSource;
import blob.library.LibraryInfo;
import blob.meter.MeterPresenter;
import blob.meters2.MeterBank;
import blob.meter.MeterController;
import blob.meters2.MeterRoutingSync;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendTrack;
import blob.mixer19.ParameterBase;
import blob.mixsession.MixerBase;
import blob.mixsession.SettingKeys;
import blob.mixsession.PreampControl;
import blob.mixsession.ToggleSettings;
import blob.model.DataModelLeaf;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.mutegroup.MuteGroupSetting;
import blob.net.Binding;
import blob.settings7.NamedSetting;
import blob.settings7.Option;
import blob.outputs.AbstractOutputRouting;
import blob.busview.UsbPlayer;
import blob.pref.PrefFactory;
import blob.processing.LibraryProcessor;
import blob.processor2.MixerProcessor;
import blob.singleton.SingletonRegistry;
import blob.routing9.BaseRouting;
import blob.routing9.RoutingCallback;
import blob.routing9.SettingsCallback;
import blob.settings4.ClearSoloAction;
import blob.settings4.SettingsPage;
import blob.settings4.SoloStrip;
import blob.settings4.TalkControls;
import blob.settings4.UiState;
import blob.strips5.ChannelModule;
import blob.strips5.SignalRouter;
import blob.strips4.StripProvider;
import blob.sync.Syncable;
import blob.sync.ValueSyncer;
import blob.transport2.TransportSource;
import blob.tree.TreeNode;
import blob.channel10.UserCtrlButtons;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.meter.MeteringSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public abstract class BaseMixerSession extends MixerBase<ConsoleModel> {
   /**
    * Input routing from createRouting. It stays null until configure runs on a fresh setup, and
    * createBridge returns it as-is.
    */
   public BaseRouting routing10;

   /**
    * Output routing from createOutRouting, assigned only in configure on a fresh setup.
    */
   public AbstractOutputRouting outRouting;

   /**
    * Main settings page from createMainRouting. While it is null, createFxUnits returns an empty
    * array.
    */
   public SettingsPage mainRouting;

   public BaseMixerSession(Binding binding) {
      super(binding);
   }

   @Override
   public final int getChannelCount() {
      // The count is fixed and does not depend on the console model.
      return 32;
   }

   @Override
   public final ValueHolder createPortRoute(int index, ProcessorModule module) {
      return new LazyChannelState(this, module);
   }

   @Override
   public final BaseRouting createBridge() {
      return this.routing10;
   }

   @Override
   public final ParameterBase resolveSlot(int index, ProcessorModule module) {
      // Resolution order: a real send track gives its level, enable and pan. Otherwise the slot
      // just past all mix and matrix buses maps to the module's main strip. For example, with 16
      // mix and 6 matrix buses, index 22 is main. Any other index gets an empty parameter.
      SendTrack track = this.resolveStrip(index, module);
      if (track == null) {
         // The slot right after all mix and matrix buses is the main strip
         if (index == this.model.mixBus.count + this.model.matrixBus.count) {
            ChannelStrip main;
            return new ParameterBase(main = module.main, main.muteLevel, main.mute, null, null);
         } else {
            return ParameterBase.empty();
         }
      } else {
         BindableSetting link = this.channels[track.index].link;
         // A missing link counts as unlinked. Pan is exposed only when the source channel's link
         // exists and is enabled.
         boolean linked = link != null && link.enabled.get();
         Slot level = track.level;
         // Tracks that have no level control get a null level slot instead of their level field.
         if (track.hasNoLevel()) {
            level = null;
         }

         return new ParameterBase(track, level, track.enabled, linked ? track.pan : null, track);
      }
   }

   @Override
   public final ChannelInfo[] createFxUnits() {
      return this.mainRouting == null ? new ChannelInfo[0] : new ChannelInfo[]{this.mainRouting.routingSettings};
   }

   @Override
   public final void applySettings(MixerSessionSettings settings) {
      super.applySettings(settings);
      // Options are applied only when the stored settings are not valid, which matches the
      // condition in configure.
      if (!settings.storage.valid) {
         UiState uiState = (UiState)this.settingFlags;
         boolean followChSelect = settings.extraSettings.getBoolean("followChSelect", false);
         uiState.getChFollow().set(followChSelect, this);
         boolean mixerFollowChSelect = settings.extraSettings.getBoolean("mixerFollowChSelect", false);
         uiState.stateC.set(mixerFollowChSelect, this);
         boolean followViewSelect = settings.extraSettings.getBoolean("followViewSelect", false);
         uiState.getFadersFollow().set(followViewSelect, this);
         boolean invertColor = settings.extraSettings.getBoolean("invertColor", false);
         ConsoleModel consoleModel = this.model;
         // The model is reinitialised only when the invert option actually changes. Repeating an
         // apply with the same value does no rebuild.
         if (consoleModel.compatMode != invertColor) {
            consoleModel.compatMode = invertColor;
            consoleModel.init();
         }

      }
   }

   @Override
   public final void initUi() {
      (new MeterRoutingSync(this)).start();
   }

   @Override
   public void configure(MixerSessionSettings settings) {
      // The rack library is optional. DefaultMixerSession returns null, and then no LibraryInfo is
      // registered, which later makes createRemote return null.
      LibraryInfo rackModule = this.createRackModule();
      SingletonRegistry registry = this.dataStore;
      if (rackModule != null) {
         registry.register(rackModule);
      }

      // The meter bank is registered on every configure, including when stored settings are valid.
      MeterBank meterBank = new MeterBank();
      registry.register(meterBank);
      if (!settings.storage.valid) {
         registry.register(this.settingFlags);
         // The routing must exist and have built its lists before the rack and insert listeners
         // below are attached, because those listeners forward changes into it.
         this.routing10 = this.createRouting();
         TreeNode routingModel = this.routing10.getModel();
         routingModel.key = "routing";
         routingModel.setHidden();
         routingModel.category = 24;
         this.document.addContainerChild(this.routing10, false);
         this.routing10.buildRoutingLists();
         BaseRouting inputRouting = this.routing10;
         EffectModule[] modules = this.effects.modules;
         int moduleCount = modules.length;

         // Every effect module is cast to SourcedEqBand. A module whose left source slot is null
         // gets no listeners, and its right listener is attached only together with the left one.
         for(int i = 0; i < moduleCount; ++i) {
            EffectModule effect = modules[i];
            SourcedEqBand band = (SourcedEqBand)effect;
            Slot<Integer> sourceLeft = band.sourceLeft;
            if (sourceLeft != null) {
               // The second argument is the side: 0 for the left source, 1 for the right, each
               // paired with its own channel.
               sourceLeft.addListener(new RoutingCallback(effect, 0, band.leftChannel, inputRouting));
               band.sourceRight.addListener(new RoutingCallback(effect, 1, band.rightChannel, inputRouting));
            }
         }

         ProcessorModule[] channels = this.channels;
         int channelCount = channels.length;

         // Every insert on every channel reports balance changes to the input routing.
         for(int i = 0; i < channelCount; ++i) {
            for(InsertEffect insert : channels[i].inserts) {
               insert.insertNode.balance.addListener(new SettingsCallback(inputRouting, insert));
            }
         }

         this.outRouting = this.createOutRouting();
         TreeNode outRoutingModel = this.outRouting.getModel();
         outRoutingModel.key = "outRouting";
         outRoutingModel.setHidden();
         outRoutingModel.category = 25;
         this.document.addContainerChild(this.outRouting, false);
         // Under fxRouting/racks there is one entry per effect module, in module order, each
         // exposing that rack's left and right source slots as locked "l" and "r" values.
         DataModelNode fxRouting = new DataModelNode();
         ListNode racks = new ListNode();
         racks.getModel().key = "racks";
         EffectModule[] rackModules = this.effects.modules;
         int rackCount = rackModules.length;

         for(int i = 0; i < rackCount; ++i) {
            SourcedEqBand band = (SourcedEqBand)rackModules[i];
            DataModelNode rack = new DataModelNode();
            rack.bindValue("l", band.sourceLeft).setLocked();
            rack.bindValue("r", band.sourceRight).setLocked();
            racks.addContainerChild(rack, false);
         }

         fxRouting.addContainerChild(racks, false);
         TreeNode fxRoutingModel = fxRouting.getModel();
         fxRoutingModel.key = "fxRouting";
         fxRoutingModel.setHidden();
         fxRoutingModel.category = 22;
         this.document.addContainerChild(fxRouting, false);
         ChannelBuffer channelBuffer = new ChannelBuffer();
         registry.register(channelBuffer);
         // The page is stored in mainRouting before being named under the preferences key, so
         // createFxUnits can read its routing settings.
         this.mainRouting = this.createMainRouting();
         this.mainRouting.getModel().category = 27;
         this.document.addNamed(this.mainRouting, SettingKeys.preferencesKey);
         // The model's dirty flag is turned into 1 or 0, the same conversion the other factories
         // in this hierarchy use.
         int dirty = this.model.dirty ? 1 : 0;
         DataModelLeaf talkback = new TalkControls(this, this.scheduler, dirty);
         TreeNode talkbackModel = talkback.getModel();
         talkbackModel.name = "Talkback";
         talkbackModel.category = 27;
         talkback.getModel().key = "tb";
         this.document.addContainerChild(talkback, false);
         DataModelLeaf monitor = new SoloStrip(this, this.scheduler);
         monitor.getModel().category = 27;
         monitor.getModel().key = "monitor";
         this.document.addContainerChild(monitor, false);
         // User control buttons are registered last, and only on a fresh setup.
         UserCtrlButtons userCtrlButtons = new UserCtrlButtons(this.dataSource, this.scheduler);
         registry.register(userCtrlButtons);
      }
   }

   @Override
   public final TransportSource[] createMeters() {
      // There is a single meter source, built with the same 1/0 dirty flag.
      return new TransportSource[]{new UsbPlayer(this.model.dirty ? 1 : 0, this)};
   }

   @Override
   public final StripProvider createStripFactory(MixerConnection connection) {
      return new SignalRouter(this, connection);
   }

   @Override
   public final List<Group> createChannelGroups() {
      // Builds one group of 128 preamps. Each preamp is bound to gain and phantom preferences
      // under /headamp/, with the loop index formatted by SerialHelper.pad3. Gain uses the
      // routing's step curve and defaults to 0; phantom defaults to false.
      ArrayList<Group> groups = new ArrayList<>();
      Group group = ObjectFactory.addEntry(0, groups);

      for(int i = 0; i < 128; ++i) {
         ArrayList items = group.items;
         Sink scheduler = this.scheduler;
         PreampControl preamp = new ChannelStateImpl();
         String number = SerialHelper.pad3(i);
         Slot<Float> gain = this.dataSource.scopedFloatPref(ModuleFactory.concatStrings("/headamp/", number, "/gain"), 0.0F, this.routing.stepCurve);
         preamp.setGain(gain);
         // Each slot is put into the scheduler immediately after being bound to its preamp.
         scheduler.put(gain);
         Slot<Boolean> phantom = this.dataSource.booleanPref("/headamp/" + number + "/phantom", false);
         preamp.setPhantom(phantom);
         scheduler.put(phantom);
         items.add(preamp);
      }

      return groups;
   }

   @Override
   public final ControlSink createProcessor() {
      return new MeterController(this);
   }

   @Override
   public final MeteringSettings createMeterSettings() {
      return new MeterPresenter(this.model);
   }

   @Override
   public final MuteGroupBase[] createMuteGroups(MixerSessionSettings settings) {
      // Builds six mute groups, each backed by /config/mute/N with N counted from 1. Group index 0
      // therefore reads /config/mute/1 and index 5 reads /config/mute/6.
      MuteGroupBase[] muteGroups = new MuteGroupBase[6];

      for(int group = 0; group < 6; ++group) {
         PrefFactory prefs = this.dataSource;
         int number = group + 1;
         Slot<Boolean> mute = prefs.booleanPref("/config/mute/" + number, false);
         this.scheduler.put(mute);
         muteGroups[group] = new MuteGroupSetting(mute, group, settings);
      }

      return muteGroups;
   }

   @Override
   public final Syncable createMixRouting() {
      return new ValueSyncer(this.engine);
   }

   @Override
   public final MixerProcessor createRemote() {
      LibraryInfo library = this.dataStore.get(LibraryInfo.class);
      // Returns null when configure registered no rack library. Otherwise it uses the name of
      // route library entry 99.
      return library == null ? null : new LibraryProcessor(library.routeLibs[99].name);
   }

   @Override
   public final ChannelGroup createPresets() {
      return new ClearSoloAction(this);
   }

   @Override
   public final ToggleSettings createSessionFlags() {
      return new UiState(this.scheduler, this);
   }

   @Override
   public ActionSource createChannelView(AppComponents components) {
      return new ConsoleFactory(components, 1);
   }

   @Override
   public final ArrayList createOptionDefs() {
      // These four keys are the ones applySettings reads from extraSettings, so the strings must
      // stay identical in both places.
      ArrayList options = super.createOptionDefs();
      Option option = new NamedSetting("followChSelect", "Follow Ch select");
      option.hint = "followMixerChSel.help";
      options.add(option);
      option = new NamedSetting("mixerFollowChSelect", "Mixer follow Ch select");
      option.hint = "mixerFollowAppChSel.help";
      options.add(option);
      option = new NamedSetting("followViewSelect", "Follow view");
      option.hint = "x32followView.help";
      options.add(option);
      option = new NamedSetting("invertColor", "Invert Color");
      option.hint = "x32InvColor.help";
      options.add(option);
      return options;
   }

   @Override
   public final CopyProvider createMonitor() {
      return new X32CopyModule(this);
   }

   /**
    * Called from configure. A null result skips registration.
    */
   public abstract LibraryInfo createRackModule();

   /**
    * Called from configure on a fresh setup, after the input routing and its listeners are in
    * place.
    */
   public abstract AbstractOutputRouting createOutRouting();

   /**
    * Called from configure on a fresh setup. The result is stored in routing10 and must support
    * buildRoutingLists.
    */
   public abstract BaseRouting createRouting();

   public abstract Compressor createStrip(ChannelModule module, boolean sideChain);

   /**
    * Called from configure on a fresh setup. Its routingSettings become the single FX unit
    * returned by createFxUnits.
    */
   public abstract SettingsPage createMainRouting();
}

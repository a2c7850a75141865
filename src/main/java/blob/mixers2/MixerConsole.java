/*
 * Builds the session for one mixer family: a bus layout sized by console id and variant, three
 * channel-strip groups, eight mute groups, an eight-slot effect rack, metering taps and option
 * definitions. onLoad creates the controller address book from a fresh registry state, and
 * configure and the other factories read that controller, so onLoad has to run first. configure
 * adds the preset managers and the PAFL and channel-control pages. Only when storage is not valid
 * does it also build the signal generator, routing table and soft-key menu. createFxUnits and
 * createBridge return those fields, so they yield an empty array or null otherwise. Subclasses
 * override createState, createSession, createMainModel, createRta and createSends to swap parts.
 */
package blob.mixers2;

import blob.items.ActionSource;
import blob.notify.AppComponents;
import blob.effects.quad.ParamBinder;
import blob.routing13.RoutingPropagator;
import blob.buffer.ByteStream;
import blob.mixer20.Bus;
import blob.me.CompressorParams;
import blob.ju.MixerConnection;
import blob.console3.AddressBook;
import blob.console3.MixerStateParser;
import blob.console3.ParamLabels;
import blob.console3.PresetReader;
import blob.consoleactions.ConsoleFactory;
import blob.control.ControlSink;
import blob.param.curve.ParamCurveSet;
import blob.dispatch2.Registry;
import blob.compressor6.CompressorFactory;
import blob.effects17.DelayPanel.TimeParam;
import blob.fxpanel.ObjectFactory;
import blob.chains2.ChainScaler;
import blob.chains2.ProcessorChain;
import blob.binding.EffectRack;
import blob.sources2.GainSection;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.d5.Holder;
import blob.zr.ChannelInfo;
import blob.layout.ConsoleLayout;
import blob.link.AuxLinkTransport;
import blob.link.DependentLinkTransport;
import blob.link.LinkTransport;
import blob.link.SharedLinkState;
import blob.menu2.MenuItemList;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.mixsession.SettingKeys;
import blob.mixsession.ToggleSettings;
import blob.module.ProcessorModule;
import blob.copy.CopyProvider;
import blob.mutegroup.MuteGroupBase;
import blob.net.Binding;
import blob.settings7.NamedSetting;
import blob.settings7.Option;
import blob.surface.ChannelControls;
import blob.surface.SignalGenerator;
import blob.surface.PaflSettings;
import blob.surface.PaflStrip;
import blob.surface.SoftKeyMenu;
import blob.mixer19.ParameterBase;
import blob.param2.FloatParam;
import blob.pref.PrefFactory;
import blob.processor2.MixerProcessor;
import blob.registry.BaseRegistry;
import blob.relay.RelayClient;
import blob.effects.router.SourceSelector;
import blob.source4.SignalSourceMultiplexer;
import blob.source4.SourceRoutingTable;
import blob.presets7.FxPresetManager;
import blob.presets7.PresetManager;
import blob.presets7.PresetSlots;
import blob.presets7.SceneBank;
import blob.presets7.ShowScene;
import blob.channelcopy.ChannelSelection;
import blob.send.ChannelSend;
import blob.singleton.SingletonRegistry;
import blob.slider.routing.RoutedSlider;
import blob.binding7.Slot;
import blob.sections.DSnakeSection;
import blob.sources3.SourceList;
import blob.strips4.StripProvider;
import blob.surface.ChannelStrip;
import blob.routingtemplate.RoutingTemplate;
import blob.handlers.DataFactory;
import blob.mixer15.SendTrack;
import blob.transport2.TransportSource;
import blob.tree.TreeNode;
import blob.shared.MixerUiState;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.meter.DefaultMeteringSettings;
import org.dranevik.mixingstation.core.data.console.meter.MeteringSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public class MixerConsole extends MixerBase<MixerModel> {
   /**
    * Set by onLoad from createSession and null before that; most factories below pass it on as
    * their address source.
    */
   public AddressBook controller;

   /**
    * Built in configure only when storage is not valid; createBridge returns it as is, so it can
    * be null.
    */
   public SourceRoutingTable routing2;

   /**
    * Set under the same condition as routing2; createFxUnits returns an empty array while it is
    * null.
    */
   public SignalGenerator meterSource;

   public MixerConsole(Binding binding) {
      super(binding);
   }

   public AddressBook createSession(BaseRegistry baseRegistry) {
      return new AddressBook(baseRegistry);
   }

   public MixerStateParser createMainModel() {
      return new MixerStateParser(this);
   }

   public BaseRegistry createState() {
      return new BaseRegistry();
   }

   @Override
   public StripProvider createStripFactory(MixerConnection connection) {
      CompressorFactory factory = new CompressorFactory(this, connection);
      factory.chainSource = new RoutingTemplate((ConsoleLayout)this.model);
      return factory;
   }

   public PresetReader createMessageHandler(ByteStream stream) {
      return new PresetReader(stream, this);
   }

   @Override
   public final List<Group> createChannelGroups() {
      // Groups are keyed 1, 2 and 4. Strip indices are zero-based, so the first group holds strips
      // 0 to 58 and the other two hold 0 to 127 each.
      ArrayList<Group> groups = new ArrayList<>();
      Group firstGroup = ObjectFactory.addEntry(1, groups);
      Group secondGroup = ObjectFactory.addEntry(2, groups);
      Group thirdGroup = ObjectFactory.addEntry(4, groups);

      int index;
      for(index = 0; index < 59; ++index) {
         // Each strip gets the key of its group as its second argument, matching the key passed to
         // addEntry.
         ChannelStrip firstStrip = new ChannelStrip(index, 1, this);
         firstGroup.items.add(firstStrip.buildChannelView());
      }

      for(index = 0; index < 128; ++index) {
         ChannelStrip secondStrip = new ChannelStrip(index, 2, this);
         secondGroup.items.add(secondStrip.buildChannelView());
      }

      for(index = 0; index < 128; ++index) {
         ChannelStrip thirdStrip = new ChannelStrip(index, 4, this);
         thirdGroup.items.add(thirdStrip.buildChannelView());
      }

      return groups;
   }

   @Override
   public final void applySettings(MixerSessionSettings settings) {
      // The follow flags are read from extra settings with a false default, and only when storage
      // is not valid. Their keys match the NamedSetting options added in createOptionDefs.
      super.applySettings(settings);
      if (!settings.storage.valid) {
         boolean followChannel = settings.extraSettings.getBoolean("followChSelect", false);
         this.settingFlags.getChFollow().set(followChannel, this);
         boolean followMix = settings.extraSettings.getBoolean("followMixSelect", false);
         this.settingFlags.getFadersFollow().set(followMix, this);
      }

   }

   @Override
   public final void onLoad(MixerSessionSettings settings) {
      // A fresh state is created on each load. Relay codec entries are registered into it only
      // when the engine handler is a RelayClient.
      BaseRegistry state = this.createState();
      if (this.engine.handler instanceof RelayClient) {
         RelayClient relay = (RelayClient)this.engine.handler;
         state.registerEntries(relay.codec);
      }

      this.controller = this.createSession(state);
      this.dataStore.register(this.controller);
   }

   @Override
   public void configure(MixerSessionSettings settings) {
      // When storage is valid, the block below is skipped, leaving meterSource and routing2 null.
      boolean readOnly = settings.storage.valid;
      PresetSlots slots = new PresetSlots(this, this.controller);
      // This goes through the overridable createSectionNode, which also attaches the manager to
      // the console.
      PresetManager presetManager = this.createSectionNode(slots);
      FxPresetManager fxPresetManager = new FxPresetManager(this, this.controller, slots);
      SingletonRegistry singletons = this.dataStore;
      singletons.register(presetManager);
      singletons.register(fxPresetManager);
      PaflStrip paflStrip = new PaflStrip(this, this.controller);
      // The flag is set before createSettings runs.
      paflStrip.paflEnabled = true;
      PaflSettings paflSettings = paflStrip.createSettings();
      TreeNode paflNode = paflSettings.createNode();
      paflNode.category = 27;
      this.document.addNamed(paflSettings, SettingKeys.preferencesKey);
      ChannelControls controls = new ChannelControls(this);
      TreeNode controlsNode = controls.createNode();
      // This node shares category 27 with the PAFL page, and its flags are cleared.
      controlsNode.key = "bc";
      controlsNode.category = 27;
      controlsNode.clearFlags();
      this.document.addContainerChild(controls, false);
      if (!readOnly) {
         this.meterSource = new SignalGenerator(this, this.controller);
         ConsoleLayout layout = (ConsoleLayout)this.model;
         // The table is sized from the layout values set in createModel; for example, variant 1
         // gives slot 24 and count 14.
         this.routing2 = new SourceRoutingTable(layout.slot, layout.count, this);
         TreeNode routingNode = this.routing2.createNode();
         routingNode.key = "routing";
         routingNode.setHidden();
         routingNode.clearFlags();
         routingNode.category = 25;
         this.document.addContainerChild(this.routing2, false);
         if (this.isDefaultEngine()) {
            // The propagator is created only for the default engine and is given the routing table
            // and this console.
            new RoutingPropagator(this.routing2, this);
         }

         singletons.register(new SoftKeyMenu(this, this.controller));
         ParamBinder.create(this);
      }

      // Control attachment depends only on the default engine and not on read-only, unlike the
      // routing monitor above.
      // Offline no console echoes these values, so their listeners apply the current ones here.
      if (this.isDefaultEngine()) {
         controls.bmControl.notifyChanged(this);
         controls.cmControl.notifyChanged(this);
         controls.gainControl.notifyChanged(this);
      }

      // The multiplexer is registered whether or not storage is valid.
      singletons.register(new SignalSourceMultiplexer(this, this.controller));
   }

   @Override
   public final MuteGroupBase[] createMuteGroups(MixerSessionSettings settings) {
      ParamLabels labels = this.controller;
      Registry registry = this.scheduler;
      PrefFactory prefs = this.dataSource;
      MuteGroupBase[] groups = new MuteGroupBase[8];

      // Group i gets a boolean mute pref keyed by the channel label for i, default false. It also
      // gets a string name pref built from i and "#chName/2/", default empty, with the
      // snake-section defaults. Both prefs are put into the scheduler.
      for(int index = 0; index < 8; ++index) {
         Slot<Boolean> mutePref = prefs.booleanPref(labels.getChannelLabel(index), false);
         registry.put(mutePref);
         Slot<String> namePref = prefs.stringPref(DataFactory.concatWithNumber(index, "#chName/2/"), "", DSnakeSection.dSnakeDefaults);
         registry.put(namePref);
         groups[index] = new MuteGroupBase(mutePref, namePref, index);
      }

      return groups;
   }

   public PresetManager createSectionNode(PresetSlots slots) {
      PresetManager manager = new PresetManager(this, this.controller, slots);
      manager.attachToConsole(this, this.controller);
      return manager;
   }

   @Override
   public final TransportSource[] createMeters() {
      // Without the "sqd" setting there are no meter transports. Otherwise, all three transports
      // share one link state, and the dependent transport also receives the primary one.
      if (!this.context.settings.getBoolean("sqd", false)) {
         return new TransportSource[0];
      } else {
         SharedLinkState linkState = new SharedLinkState(this);
         LinkTransport transport = new LinkTransport(linkState, this);
         return new TransportSource[]{transport, new DependentLinkTransport(transport, linkState, this), new AuxLinkTransport(linkState, this)};
      }
   }

   @Override
   public ParamCurveSet createMonitorRouting() {
      return new CompressorParams(this);
   }

   @Override
   public final CopyProvider createMonitor() {
      ChannelSelection selection = new ChannelSelection(this);
      // The selection is returned with its locked flag already set.
      selection.lockedFlag = true;
      return selection;
   }

   @Override
   public final SourceRoutingTable createBridge() {
      return this.routing2;
   }

   @Override
   public final MixerModel createModel() {
      ConsoleLayout layout = new ConsoleLayout();
      Bus ufxSend = new Bus("UFX Snd", 101, 2, "UFX");
      layout.rightBus = ufxSend;
      Bus ufxReturn = new Bus("UFX Ret", 102, 3, "UFX R");
      layout.leftBus = ufxReturn;
      Binding binding = this.context;
      // Console id 28 selects the UFX model, and the binding index serves as the variant.
      boolean ufxModel = binding.nameTable.getConsoleId() == 28;
      int variant = binding.index;
      // the console variant decides the slot and count sizes
      if (ufxModel) {
         if (variant == 0) {
            layout.slot = 16;
            layout.count = 12;
         } else if (variant == 1) {
            layout.slot = 24;
            layout.count = 14;
         } else if (variant == 2) {
            layout.slot = 32;
            layout.count = 16;
         }
      } else if (variant != 0 && variant != 3) {
         if (variant == 1) {
            layout.slot = 24;
            layout.count = 14;
         } else if (variant == 2) {
            layout.slot = 32;
            layout.count = 16;
         }
      } else {
         layout.slot = 16;
         layout.count = 12;
      }

      Bus inputs = layout.inputBus;
      inputs.count = 48;
      Bus fxReturns = layout.fxReturnBus;
      fxReturns.count = 8;
      fxReturns.stereo = true;
      Bus fxSends = layout.fxSendBus;
      fxSends.count = 4;
      Bus mixes = layout.mixBus;
      mixes.count = 12;
      Bus groups = layout.groupBus;
      groups.count = 12;
      Bus matrices = layout.matrixBus;
      matrices.count = 3;
      // The matrix count is 3 unless the console is UFX or the "mtxM" setting is true, in which
      // case it is 6.
      if (ufxModel || binding.settings.getBoolean("mtxM", false)) {
         matrices.count = 6;
      }

      Bus main = layout.mainBus;
      main.count = 1;
      main.stereo = true;
      layout.dcaBus.count = 8;
      // Inputs route to mixes, groups and FX sends in that order; groups route to mixes, FX sends
      // and matrices.
      inputs.addRoute(mixes);
      inputs.addRoute(groups);
      inputs.addRoute(fxSends);
      groups.addRoute(mixes);
      groups.addRoute(fxSends);
      groups.addRoute(matrices);
      if (ufxModel) {
         ufxSend.stereo = true;
         ufxSend.count = 4;
         // The UFX send goes directly after the FX sends in both the input and group route lists.
         // The UFX return then takes the same routes reference as inputs.
         inputs.insertRouteAfter(fxSends, ufxSend);
         groups.insertRouteAfter(fxSends, ufxSend);
         ufxReturn.stereo = true;
         ufxReturn.count = 4;
         ufxReturn.routes = inputs.routes;
      }

      // FX returns reuse the input routes reference, which includes the UFX send on UFX consoles.
      // Main reuses the mix routes after matrices were added.
      fxReturns.routes = inputs.routes;
      mixes.addRoute(matrices);
      main.routes = mixes.routes;
      // Offsets are rebuilt only after every count is set; createEffects later reads
      // fxReturnBus.offset.
      layout.rebuildOffsets();
      return layout;
   }

   @Override
   public final ToggleSettings createSessionFlags() {
      return new MixerUiState(this, this.controller);
   }

   @Override
   public ControlSink createProcessor() {
      return this.createMainModel();
   }

   @Override
   public MenuItemList createSends() {
      ParamLabels labels = this.controller;
      SceneBank scene = new ShowScene(this);
      // Both scene indices are resource prefs defaulting to 0, keyed by the version-name and
      // base-name labels, and both are put into the scheduler.
      Slot cueIndex = this.dataSource.resourcePref(0, labels.getVersionName());
      scene.cueIndex = cueIndex;
      this.scheduler.put(cueIndex);
      Slot currentIndex = this.dataSource.resourcePref(0, labels.getBaseName());
      scene.currentIndex = currentIndex;
      this.scheduler.put(currentIndex);
      return scene;
   }

   @Override
   public final ActionSource createChannelView(AppComponents components) {
      return new ConsoleFactory(components, 0);
   }

   @Override
   public RoutedSlider createRta() {
      return new GainSection(this);
   }

   @Override
   public EffectRack<?> createEffects() {
      AddressBook addressBook = this.controller;
      EffectRack rack = new ChainScaler();
      Bus fxReturns = this.model.fxReturnBus;
      rack.params = EffectRack.createParams(88);
      Registry registry = this.scheduler;
      String address = addressBook.getMuteGroupAddress();
      TimeParam format = new TimeParam("Global");
      // A shared global time parameter, default 100, sits at the controller's mute-group address;
      // it becomes the rack's bound slot passed to every chain.
      FloatParam globalParam = new FloatParam(registry, address, 100.0F, format, 2);
      rack.bound = globalParam;
      this.scheduler.put(globalParam);
      rack.initEffects(8);
      rack.modules = new ProcessorChain[8];

      int index;
      for(index = 0; index < 8; ++index) {
         ProcessorChain[] chains = (ProcessorChain[])rack.modules;
         Slot bound = rack.bound;
         Bus fxSends = this.model.fxSendBus;
         // Chain i is built with i as both its index arguments, so chain 3 gets 3 and 3, and every
         // chain receives the same bound slot and FX return bus.
         chains[index] = new ProcessorChain(rack, index, index, 37, this, addressBook, bound, fxReturns);
      }

      for(index = 0; index < 8; ++index) {
         // Chain i takes its first two sends from the FX return channel at fxReturns.offset + i.
         // For example, with offset 80, chain 2 uses channel 82.
         ProcessorModule module = this.channels[fxReturns.offset + index];
         ChannelSend[] sends = ((ProcessorChain[])rack.modules)[index].params;
         sends[0] = module.inputBus;
         sends[1] = module.sendBus;
      }

      return rack;
   }

   @Override
   public final MeteringSettings createMeterSettings() {
      DefaultMeteringSettings settings = new DefaultMeteringSettings(this.model);
      MeteringSettings.TapGroup tapGroup = new MeteringSettings.TapGroup(0);
      // Tap group 0 lists Preamp as code 0 and Pre Fader as code 1, and tap point 1 is marked on
      // the input bus.
      tapGroup.addChannel(Holder.withCode(0, "Preamp"));
      tapGroup.addChannel(Holder.withCode(1, "Pre Fader"));
      settings.registerTapGroup(tapGroup);
      settings.markTapPoint(1, ((ConsoleLayout)this.model).inputBus);
      settings.registerTapGroup(MeteringSettings.TapGroup.create(2, 1));
      settings.registerTapGroup(MeteringSettings.TapGroup.create(3, 0));
      // Tap groups 101 and 102 use the ids given to the UFX send and return buses in createModel.
      settings.registerTapGroup(MeteringSettings.TapGroup.create(101, 1));
      settings.registerTapGroup(MeteringSettings.TapGroup.create(102, 0));
      return settings;
   }

   @Override
   public final MixerProcessor createRemote() {
      return new SourceList();
   }

   @Override
   public final int getChannelCount() {
      return 28;
   }

   @Override
   public final ParameterBase resolveSlot(int index, ProcessorModule module) {
      SendTrack track = this.resolveStrip(index, module);
      if (track == null) {
         // A strip that does not resolve yields the empty parameter base instead of null.
         return ParameterBase.empty();
      } else {
         // Pan is passed only when the owning channel's state is active; otherwise the base gets
         // null for pan.
         Slot pan = this.channels[track.index].channelState.active ? track.pan : null;
         return new ParameterBase(track, track.level, track.enabled, pan, track);
      }
   }

   @Override
   public final ChannelInfo[] createFxUnits() {
      // The signal generator is the only FX unit, and it exists only once configure has created
      // it.
      return this.meterSource == null ? new ChannelInfo[0] : new ChannelInfo[]{this.meterSource};
   }

   @Override
   public final ValueHolder createPortRoute(int index, ProcessorModule module) {
      return new SourceSelector(index, 1, this, module);
   }

   @Override
   public final ArrayList createOptionDefs() {
      // The two follow options added here are the keys applySettings reads back from extra
      // settings.
      ArrayList options = super.createOptionDefs();
      Option followChannel = new NamedSetting("followChSelect", "Follow Ch select");
      followChannel.hint = "followMixerChSel.help";
      options.add(followChannel);
      Option followMix = new NamedSetting("followMixSelect", "Follow Mix select");
      followMix.hint = "followMixerMixSel.help";
      options.add(followMix);
      return options;
   }
}

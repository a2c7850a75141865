/*
 * Holds one mixer session. The constructor builds the model and attaches a default engine.
 * initialize then builds the document tree, channels, mute groups and channel lists through create
 * hooks that subclasses supply, and marks the session connected at the end. Much of initialize
 * branches on whether the stored state is valid: when it is not, channel groups, headamps, meters,
 * effects, sends and the RTA are created; when it is, meters stay empty and mute group parameters
 * are wrapped in null-safe delegates. buildChannelLists fills a code-keyed lookup that getElement,
 * getChannel, buildInfoList and resolveStrip read, and resolveTarget maps a channel and a target
 * code to the fader, on switch, pan and send a control should drive.
 */
package blob.mixsession;

import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.mixer20.ChannelSlot;
import blob.channelcopy.ChannelSelection;
import blob.d5.Holder;
import blob.common2.CommonUtil;
import blob.connection3.AbstractConnection;
import blob.connection3.DefaultConnection;
import blob.mixer6.MixerModel;
import blob.control.ControlSink;
import blob.param.curve.ParamCurveSet;
import blob.mixer9.BindingFactory;
import blob.dca.DcaChannel;
import blob.dca.DcaEditor;
import blob.dca.DcaFaderBinder;
import blob.binding4.NullSafeDelegate;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.dispatch2.Registry;
import blob.dispatch2.ReplayRegistry;
import blob.events.EventBus;
import blob.exception.MixerConfigurationException;
import blob.format.SerialHelper;
import blob.gainmix.ViewModelWrapper;
import blob.values.FixedValue;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.sends.SendChain;
import blob.items.ActionFactory;
import blob.items.ActionSource;
import blob.layer3.DefaultLayerFactory;
import blob.layer3.LayerFactory;
import blob.menu2.MenuItemList;
import blob.model.ListNode;
import blob.model.RootNode;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.net.Binding;
import blob.notify.AppComponents;
import blob.notify.MixService;
import blob.notify.SelectionState;
import blob.settings7.NamedSetting;
import blob.strips4.StripProvider;
import blob.mixer19.GainOption;
import blob.mixer19.ParameterBase;
import blob.mixer19.ParameterBinding;
import blob.mixer19.ParameterOption;
import blob.mixer19.TrimOption;
import blob.dynamics2.ParamKeys;
import blob.prefs2.BooleanPreferenceBinding;
import blob.propertytree.ExportedProperty;
import blob.proto.ProtoDecoder;
import blob.singleton.SingletonRegistry;
import blob.processor2.MixerProcessor;
import blob.routing13.ConsoleRouting;
import blob.routing13.RouteSelector;
import blob.routing21.Dispatcher;
import blob.routing21.Route;
import blob.zr.ChannelGroup;
import blob.zr.ChannelInfo;
import blob.copy.CopyProvider;
import blob.level.LevelControl;
import blob.level.LevelParameter;
import blob.slider.routing.RoutedSlider;
import blob.binding7.Slot;
import blob.slider.callback.StateProvider;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendTrack;
import blob.subscription.Handle;
import blob.subscription.ListenerRegistry;
import blob.subscription.Subscription;
import blob.surround.SurroundPanController;
import blob.sync.Syncable;
import blob.sync.ValueSync;
import blob.ju.MixTarget;
import blob.ju.MixerConnection;
import blob.transport2.TransportSource;
import blob.tree.BranchNode;
import blob.tree.TreeNode;
import blob.pref.PrefFactory;
import blob.net2.TempFileManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;
import org.dranevik.mixingstation.core.data.console.meter.DefaultMeteringSettings;
import org.dranevik.mixingstation.core.data.console.meter.MeteringSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public abstract class MixerBase<T extends MixerModel> implements EventBus.Handler2 {
   /**
    * Set true only as the last step of initialize; scheduleTask does nothing while it is false.
    */
   public boolean connected;
   public MixService connection;
   public RootNode document;
   /**
    * Output channels from the strip factory, set during initialize; bus offsets and send indexes
    * are read as positions in this array.
    */
   @ExportedProperty(order = 3)
   public ProcessorModule[] channels;
   @ExportedProperty
   public EffectRack<? extends EffectModule> effects;
   @ExportedProperty
   public MuteGroupBase[] muteGroups;
   public SurroundPanController surroundController;
   /**
    * Set from createMonitorRouting during initialize.
    */
   public ParamCurveSet routing;
   public MenuItemList sends;
   public RoutedSlider rta;
   public TransportSource[] meters;
   public CopyProvider vuSettings;
   public MixerProcessor remoteControl;
   /**
    * Set from createDataSource during initialize.
    */
   public PrefFactory dataSource;
   public ChannelGroup layout;
   /**
    * Null until initialize creates it, just before applySettings first runs there; applySettings
    * writes four of its switches.
    */
   public ToggleSettings settingFlags;
   /** Plain session options that the drivers read; applySettings sets them. */
   public final SessionFlags flags = new SessionFlags();
   public final SessionUi ui = new SessionUi();
   /**
    * From createMeterSettings in initialize; applySettings loads its tap points.
    */
   public MeteringSettings metering;
   /**
    * Starts as a DefaultConnection from the constructor; setEngine swaps it and the registries
    * together.
    */
   public AbstractConnection engine;
   /**
    * The settings' storage; its valid flag chooses between building fresh parts and reusing stored
    * targets in initialize and buildChannelLists.
    */
   public MixerConnection mixerState;
   /**
    * Reference list from buildChannelLists; when storage is not valid it omits the leading master
    * entry that channelMap still holds.
    */
   public Holder<ParameterOption>[] channelRefs;
   /**
    * Buses from model.buildChannelList, in the order resolveStrip walks them when counting slot
    * indexes.
    */
   public List<Bus> routes;
   /**
    * Items of every channel group, each cast to PreampControl; filled only when storage is not
    * valid.
    */
   @ExportedProperty(order = 2)
   public final ArrayList headampChannels = new ArrayList();
   /**
    * Starts empty and is replaced by createChannelGroups only when storage is not valid.
    */
   public List<Group> channelGroups;
   @ExportedProperty
   public final SingletonRegistry dataStore;
   /**
    * A ReplayRegistry at first, then replaced with the engine's registry by each setEngine call.
    */
   public Registry scheduler;
   /** The same routing curves, data source and registry, under the names other callers read. */
   public ParamCurveSet curves;
   public PrefFactory prefs;
   public Registry registry;
   /**
    * Maps each entry code from buildChannelLists (-1 master, -2 gain, -4 trim, or a candidate
    * index) to its option; cleared and refilled on every call.
    */
   public final HashMap channelMap;
   public final Binding context;
   /**
    * Created once in the constructor through createModel.
    */
   public T model;

   /**
    * scheduler gets a ReplayRegistry first, and the setEngine call at the end replaces it with the
    * default engine's registry.
    */
   public MixerBase(Binding ctx) {
      this.channelGroups = new ArrayList();
      this.dataStore = new SingletonRegistry();
      this.scheduler = this.registry = new ReplayRegistry();
      this.channelMap = new HashMap();
      this.context = ctx;
      // createModel runs from this constructor, so a subclass override runs before that subclass's
      // own field initializers.
      this.model = this.createModel();
      this.setEngine( new DefaultConnection() );
   }

   public abstract int getChannelCount();

   public abstract ValueHolder createPortRoute(@ValueHolder.Marker int markerCode,
      ProcessorModule channel);

   public abstract void configure(MixerSessionSettings settings);

   public abstract StripProvider createStripFactory(MixerConnection mixerConnection);

   public abstract ParamCurveSet createMonitorRouting();

   public abstract List<Group> createChannelGroups();

   public abstract T createModel();

   /**
    * The features that the channels of each bus carry, each with its key count (see
    * Dispatcher.assignRoutes), for buildLayout. A session whose processing is not laid out in
    * keys has none.
    */
   public ArrayList<Route> createLayoutRoutes() {
      return new ArrayList<>();
   }

   /** A processing layout over the model's buses and this session's layout routes. */
   public blob.channelinfo.ChannelInfo buildLayout() {
      Dispatcher table = new Dispatcher();
      table.assignRoutes(createLayoutRoutes(), model);
      return new blob.channelinfo.ChannelInfo(model, table);
   }

   /**
    * Returns the bus's channels as a view backed by the array (Arrays.asList then subList), so
    * writes through it change processorChannels. A bus that would run past the end gives an empty
    * list: with 16 channels, offset 8 and count 8 give indexes 8 to 15, while offset 12 and count
    * 8 give nothing.
    */
   public static List channelsInRange(BaseChannel busDesc,
      ProcessorModule[] processorChannels) {
      int count = processorChannels.length;
      if ( busDesc.offset + busDesc.count > count ) {
         return new ArrayList();
      } else {
         List list = Arrays.asList( processorChannels );
         int start = busDesc.offset;
         return list.subList( start, start + busDesc.count );
      }
   }

   public ParameterOption getMaster() {
      // The master is the channel at the main bus's offset, so channels must already be built.
      return this.channels[this.model.mainBus.offset];
   }

   /**
    * Linear scan that returns the first group with that id, or null when none matches.
    */
   public final Group findGroup(int targetGroupId) {
      for (Group channelGroup : this.channelGroups) {
         if (channelGroup.groupId == targetGroupId) {
            return channelGroup;
         }
      }

      return null;
   }

   /**
    * While this returns null, createSettingsHandle returns null for every channel.
    */
   public ConsoleRouting createBridge() {
      return null;
   }

   /**
    * Maps a flat slot index to a send of processor. For an insert-capable channel, slotIndex
    * counts across every bus in routes by its count, but the sends array only holds slots of the
    * buses the channel's own bus carries. So a bus it does not carry is only subtracted, and only
    * carried spans advance slotNumber. A sidechain-capable channel instead gets a LevelControl for
    * the bound option under that code.
    */
   public final SendTrack resolveStrip(int slotIndex, ProcessorModule processor) {
      Bus bus;
      if(processor.hasInserts()) {
         // A DCA channel has a bus only through its main strip's snapshot, and only when that
         // strip is a DcaEditor; otherwise there is no send.
         if (processor instanceof DcaChannel) {
            bus = null;
            ChannelStrip fxStrip = ((DcaChannel)processor).main;
            if (fxStrip instanceof DcaEditor) {
               bus = ((DcaEditor)fxStrip).channelSnapshot;
            }

            if (bus == null) {
               return null;
            }
         } else {
            bus = this.model.findBusAt(processor.channelState.index);
            if (bus == null) {
               return null;
            }
         }

         // Example: routes A (count 4, carried, span 4), B (count 2, not carried), C (count 4,
         // carried, span 2). slotIndex 7 leaves 3 after A with slotNumber 4, then 1 after B, and 1
         // is below C's span, so send 4 + 1 = 5 is returned.
         int remaining = slotIndex;
         int slotNumber = 0;
         Iterator<Bus> routeIterator = this.routes.iterator();

         while(routeIterator.hasNext()) {
            BaseChannel fxBus = routeIterator.next();
            // A bus this channel does not carry consumes indexes but no sends; an index that lands
            // inside it turns remaining negative and gives null.
            if(!bus.containsRouteId(fxBus.id)) {
               remaining -= fxBus.count;
            } else {
               int slotSpan = 0;
               Iterator<ChannelSlot> slotIterator = bus.routes.iterator();

               while(slotIterator.hasNext()) {
                  ChannelSlot route = slotIterator.next();
                  // The span is the slot count of the channel slot whose absolute start equals
                  // this bus's offset; with no match it stays 0, so no index falls inside.
                  if(route.bus.offset + route.getStartIndex() == fxBus.offset) {
                     slotSpan = route.getSlotCount();
                     break;
                  }
               }

               if(remaining < slotSpan) {
                  int sendIndex = slotNumber + remaining;
                  ChannelStrip channelStrip = processor.main;
                  SendTrack[] fxSlots = channelStrip.sends;
                  // Negative remaining means the index fell in a skipped bus; the length check
                  // keeps a short sends array from being overrun.
                  if(remaining < 0 || sendIndex >= fxSlots.length) {
                     return null;
                  }

                  SendTrack result = fxSlots[sendIndex];
                  // A send aimed at a channel (index 0 or more) gives null when it is not routable
                  // or its target channel is disabled.
                  if(result.index >= 0 && (!result.isRoutable() || !this.channels[result.index].enabled)) {
                     return null;
                  }

                  return result;
               }

               remaining -= fxBus.count;
               slotNumber += slotSpan;
            }
         }

         return null;
      } else if (processor.supportsSidechain()) {
         if (processor instanceof DcaChannel) {
            return null;
         }

         if (this.channels[0].modulation != null) {
            ParameterOption option = this.getElement(slotIndex);
            if (option != null && option.isBound()) {
               // The bound option is cast to ProcessorModule to take its channel index; the level
               // parameter keeps the original slot index and processor.
               SendTrack levelControl = new LevelControl(((ProcessorModule)option).channelState.index);
               levelControl.setLevel(new LevelParameter(slotIndex, this, processor));
               return levelControl;
            }
         }

         return null;
      } else {
         return null;
      }
   }

   /**
    * Picks the controls a target code drives on channel: -1 is the main strip's fader, on and pan;
    * -2 a binding over createPortRoute; -4 a binding over a FixedValue; any other code a send slot
    * from resolveSlot. useSignal swaps the strip's on slot for the channel's enabled signal, and
    * attachMain makes a send result take the main strip's on state and parent.
    */
   public final ParameterBase resolveTarget(ProcessorModule channel, int targetCode, boolean attachMain, boolean useSignal) {
      if(channel instanceof DcaChannel) {
         DcaChannel dcaModule = (DcaChannel)channel;
         int sendMode = dcaModule.sendMode;
         // A DCA channel with send mode -99 falls through to the general path. With any other mode
         // it gets its own fader and on switch when the code is -1 or the stored targets allow or
         // list that mode, and an empty base otherwise.
         if (targetCode == -1 || sendMode != -99 && (this.mixerState.targets.allowed || this.mixerState.targets.containsChannel(sendMode))) {
            ChannelStrip dcaStrip = dcaModule.main;
            return new ParameterBase(dcaStrip, dcaStrip.fader, dcaStrip.on, (Slot)null, (SendTrack)null);
         }

         if (sendMode != -99) {
            return ParameterBase.empty();
         }
      }

      // Disabled channels get an empty base for every code.
      if(!channel.enabled) {
         return ParameterBase.empty();
      } else {
         if(targetCode == -2) {
            ValueHolder holder = this.createPortRoute(0, channel);
            return new ParameterBinding(holder);
         } else if (targetCode == -4) {
            FixedValue fixedVal = new FixedValue(channel);
            return new ParameterBinding(fixedVal);
         } else if(targetCode == -1) {
            ChannelStrip channelStrip = channel.main;
            if(channelStrip == null) {
               return ParameterBase.empty();
            } else {
               Slot<Boolean> onSlot = useSignal ? channel.getEnabledSignal(CommonUtil.store) : channelStrip.on;
               return new ParameterBase(channelStrip, channelStrip.fader, onSlot, channel.main.pan, (SendTrack)null);
            }
         } else {
            // Any other code is a send slot, counted as resolveStrip describes.
            ParameterBase base = this.resolveSlot(targetCode, channel);
            if(attachMain) {
               Slot<Boolean> onSlot = useSignal ? channel.getEnabledSignal(CommonUtil.store) : channel.main.on;
               ChannelStrip mainStrip = channel.main;
               base.enabled = onSlot;
               base.parent = mainStrip;
            }

            return base;
         }
      }
   }

   /**
    * Wraps the send from resolveStrip with its level, on and pan, using the send itself as the
    * send part; no send gives the empty base.
    */
   public ParameterBase resolveSlot(int targetCode, ProcessorModule channel) {
      SendTrack resolved = this.resolveStrip( targetCode, channel );
      if ( resolved == null ) {
         return ParameterBase.empty();
      } else {
         return new ParameterBase( resolved, resolved.level, resolved.getOn(), resolved.pan, resolved );
      }
   }

   /**
    * Looks up by entry code, boxed to Integer; unlike getChannel, the result may be unbound.
    */
   public final ParameterOption getElement(int column) {
      return (ParameterOption)this.channelMap.get( column );
   }

   /**
    * Returns only bound entries, as channels; unknown codes and unbound options give null.
    */
   public final ProcessorModule getChannel(int channel) {
      ParameterOption param = (ParameterOption)this.channelMap.get( channel );
      return param != null && param.isBound() ? (ProcessorModule)param : null;
   }

   /**
    * The send's index is read as a position in channels.
    */
   public ProcessorModule getChannelOf(SendTrack strip) {
      int channelIndex = strip.index;
      return this.channels[channelIndex];
   }

   /**
    * Builds labelled rows: the master first under -1, then each bound reference in channelRefs
    * order with its own code. When storage is not valid, channelRefs already lacks the master, so
    * it appears once.
    */
   public final Holder[] buildInfoList() {
      Holder<ParameterOption>[] holders = this.channelRefs;
      ArrayList rowRefs = new ArrayList( holders.length );
      ParameterOption master = this.getMaster();
      rowRefs.add( Holder.withCode( -1, master.toString() ) );

      for ( Holder param : holders ) {
         ParameterOption entry = (ParameterOption)param.getValue();
         if ( entry.isBound() ) {
            String label = entry.toString();
            Holder holder = Holder.withCode( param.code, label );
            rowRefs.add( holder );
         }
      }

      return (Holder[])rowRefs.toArray( new Holder[0] );
   }

   public ChannelInfo[] createFxUnits() {
      return new ChannelInfo[0];
   }

   /**
    * DCA channels never get a handle, and no channel does while createBridge returns null.
    */
   public final RouteSelector createSettingsHandle(int column, ProcessorModule processor) {
      if(processor instanceof DcaChannel) {
         return null;
      } else {
         ConsoleRouting bridge = this.createBridge();
         return bridge == null?null:new RouteSelector(bridge, processor, column);
      }
   }

   public final boolean isDefaultEngine() {
      // A null engine also counts as the default.
      return this.engine == null || this.engine instanceof DefaultConnection;
   }

   /**
    * Copies saved options into live state, using the keys that createOptionDefs defines; it also
    * runs from handle on event code 5. It needs settingFlags, metering and surroundController to
    * be set, which initialize does before its own call.
    */
   public void applySettings(MixerSessionSettings settings) {
      DevsonObject settingsMap = settings.extraSettings;
      if(this.rta != null) {
         this.rta.enabledState = new BooleanPreferenceBinding("rtaFS",settingsMap, true);
      }

      // Missing keys give false, and each switch is set with this session as the source. The keys
      // pair crosswise: soloFollowCh drives fadersFollow and soloFollowSof drives soloFollow.
      this.settingFlags.autoSend.set(settingsMap.getBoolean("mixOnFader", false), this);
      this.settingFlags.chFollow.set(settingsMap.getBoolean("chFollowSolo", false), this);
      this.settingFlags.fadersFollow.set(settingsMap.getBoolean("soloFollowCh", false), this);
      this.settingFlags.soloFollow.set(settingsMap.getBoolean("soloFollowSof", false), this);
      this.flags.reducedMetering = settingsMap.getBoolean("reducedMetering", false);

      // Each load sits in its own try, so a failed tap-point load still lets the surround settings
      // apply; the failures are dropped.
      try {
         this.metering.loadTapPoints(this, settings);
      } catch (DevsonException ignored) {
      }

      try {
         this.surroundController.apply( settings.surroundPanSettings );
      } catch (DevsonException | ChannelRef.OutOfRangeException | ChannelRef.NotFoundException ignored) {
      }

   }

   public void setupTempFiles(TempFileManager registry, MixerSessionSettings settings) {
   }

   public void onLoad(MixerSessionSettings settings) throws MixerConfigurationException {
   }

   public void initUi() {
      (new ViewModelWrapper(this)).resetAllGains();
   }

   /**
    * Stores the groups and attaches them under a new mutegrp list node. Each call adds another
    * such node, and document must already exist.
    */
   public final void setMuteGroups(MuteGroupBase[] muteGroups) {
      this.muteGroups = muteGroups;
      ListNode muteGroupRefList = new ListNode();
      TreeNode wrapper = muteGroupRefList.getModel();
      wrapper.key = "mutegrp";
      wrapper.name = "MuteGroups";
      // Category and order place this list among the nodes initialize builds: headamp 21/20,
      // channels 1/40, fx 22/60, mute groups 23/70.
      wrapper.category = 23;
      wrapper.order = 70;

      for (MuteGroupBase muteGroupRef : muteGroups) {
         muteGroupRefList.addContainerChild( muteGroupRef, false );
      }

      this.document.addContainerChild(muteGroupRefList, false);
   }

   /**
    * setHost and setOwner tie the engine to this session; a data source created afterwards builds
    * over the engine's registry.
    */
   public void setEngine(AbstractConnection<?, ?> engine) {
      this.engine = engine;
      this.engine.setHost(this);
      this.scheduler = this.registry = engine.engine;
      this.scheduler.setOwner(engine, this);
   }

   /**
    * Runs once per session, in an order that later steps depend on: the document and storage come
    * first, the data source before onLoad, and channels before the channel lists. settingFlags,
    * metering and surroundController are set before applySettings, and connected is set only at
    * the end.
    */
   public final void initialize(MixerSessionSettings settings, MixService connectionInfo,
                           TempFileManager tempFileRegistry, SelectionState selectionState) throws MixerConfigurationException {
      this.connection = connectionInfo;
      this.document = new RootNode(connectionInfo.eventBus);
      this.mixerState = settings.storage;

      try {
         ProtoDecoder data = new ProtoDecoder();
         // Decodes the context's name table in non-strict mode; if reading fails, the catch builds
         // a minimal ch/0 tree instead.
         data.strictMode = false;
         TreeNode originalRoot = data.parse(this.context.nameTable);
         this.document.bind(originalRoot);
      } catch (IOException e) {
         // Without a name table, fall back to a single empty channel node
         TreeNode originalRoot = this.document.getModel();
         BranchNode children = new BranchNode();
         children.key = "ch";
         originalRoot.addChild(children);
         TreeNode child = new BranchNode();
         child.key = "0";
         children.addChild(child);
      }

      // Built over scheduler, so setEngine must already have run for the data source to use the
      // chosen engine.
      this.dataSource = this.prefs = this.createDataSource();
      this.onLoad(settings);
      this.surroundController = new SurroundPanController(this);
      // isNew is true when the stored state is not valid.
      boolean isNew = !this.mixerState.valid;
      this.routing = this.curves = this.createMonitorRouting();
      if (isNew) {
         // Only fresh sessions build channel groups and the headamp list; with valid storage
         // headampChannels stays empty and no headamp node is added.
         this.channelGroups = this.createChannelGroups();
         Iterator<Group> groupIterator = this.channelGroups.iterator();

         while(groupIterator.hasNext()) {
            Group channelGroup = groupIterator.next();
            this.headampChannels.addAll(channelGroup.items);
         }

         ListNode headampList = new ListNode();
         TreeNode wrapper = headampList.getModel();
         wrapper.key = "headamp";
         wrapper.category = 21;
         wrapper.order = 20;
         Iterator headampIterator = this.headampChannels.iterator();

         while(headampIterator.hasNext()) {
            // Every channel group item must be a PreampControl, or this cast throws
            // ClassCastException.
            PreampControl group = (PreampControl)headampIterator.next();
            headampList.addContainerChild(group, false);
         }

         this.document.addContainerChild(headampList, false);
      }

      this.setMuteGroups(this.createMuteGroups(settings));
      if(!isNew) {
         for (MuteGroupBase muteGroup : this.muteGroups) {
            // With valid storage, each mute group's mute parameter is wrapped in a
            // NullSafeDelegate and rebound under the mute key, and its label source is wrapped the
            // same way when a label exists.
            NullSafeDelegate muteParam = (NullSafeDelegate)(muteGroup.muteParam = NullSafeDelegate.of(muteGroup.muteParam));
            muteGroup.bindTyped(ParamKeys.MUTE, muteParam);
            if(muteGroup.labelParam != null) {
               muteGroup.labelParam.source = NullSafeDelegate.of(muteGroup.labelParam.source);
            }
         }
      }

      // The strip factory receives the stored state; its outputs become channels and the children
      // of the ch node.
      StripProvider factory = this.createStripFactory(this.mixerState);
      ProcessorModule[] outputs = factory.buildOutputs();
      this.channels = outputs;
      ListNode channelList = new ListNode();
      TreeNode parent = channelList.getModel();
      parent.key = "ch";
      parent.category = 1;
      parent.order = 40;

      for (ProcessorModule child : outputs) {
         channelList.addContainerChild(child.node, false);
      }

      this.document.addContainerChild(channelList, false);
      this.layout = this.createPresets();
      this.vuSettings = this.createMonitor();
      this.metering = this.createMeterSettings();
      // Meters, effects, sends and the RTA are created only for fresh sessions. With valid
      // storage, meters becomes an empty array and effects, sends and rta keep whatever they held.
      if(isNew) {
         this.meters = this.createMeters();
         this.effects = this.createEffects();
         if(this.effects != null) {
            TreeNode effectsModel = this.effects.getModel();
            effectsModel.key = "fx";
            effectsModel.category = 22;
            effectsModel.order = 60;
            this.document.addContainerChild(this.effects, false);
         }

         this.sends = this.createSends();
         RoutedSlider createdRta = this.createRta();
         if(createdRta != null) {
            this.rta = createdRta;
            createdRta.getModel().key = "rta";
            this.document.addContainerChild(createdRta, false);
         }
      } else {
         this.meters = new TransportSource[0];
      }

      connectionInfo.eventHub.postEvent(5, this);
      // settingFlags must exist before applySettings below writes to it.
      this.settingFlags = this.createSessionFlags();
      // buildChannelLists needs channels and mixerState, both of which are set above.
      this.buildChannelLists();
      this.configure( settings );
      this.remoteControl = this.createRemote();
      this.applySettings(settings);
      // Each DCA channel without an input bus gets a new SendChain and a fader binder, given the
      // channel's position within the DCA bus.
      List<ProcessorModule> dcaChannels = this.getChannelsOf(this.model.dcaBus);

      for(int i = 0; i < dcaChannels.size(); ++i) {
         ProcessorModule dcaChannel = dcaChannels.get(i);
         if(dcaChannel.inputBus == null) {
            dcaChannel.inputBus = new SendChain();
            new DcaFaderBinder((SendChain) dcaChannel.inputBus, this, i);
         }
      }

      this.setupTempFiles(tempFileRegistry, settings);

      // Resets every send's on state by target bus type: sends to type 5 buses go off; all others
      // go on and select a stream, with the flag true only for type 2 buses. findBusAt must find a
      // bus for every send index.
      for (ProcessorModule channel : this.channels) {
         for (SendTrack send : channel.main.sends) {
            BaseChannel targetBus = this.model.findBusAt(send.index);
            Slot<Boolean> onProperty;
            if(targetBus.type == 5) {
               onProperty = send.getOnProperty();
               if(onProperty != null) {
                  onProperty.set(false, (Object)null);
               }
            } else {
               onProperty = send.getOnProperty();
               if(onProperty != null) {
                  onProperty.set(true, (Object)null);
               }

               if(targetBus.type == 2) {
                  SerialHelper.selectStream(send, true);
               } else {
                  SerialHelper.selectStream(send, false);
               }
            }
         }
      }

      // Binds the selection state last, then marks the session connected so that scheduleTask
      // starts working.
      this.document.setState(this, selectionState);
      this.connected = true;
   }

   /**
    * Builds routes from the model, then a candidate list of every channel in those buses, in bus
    * order; candidate indexes are positions in that list, not in channels.
    */
   public final void buildChannelLists() {
      this.routes = this.model.buildChannelList();
      ArrayList allChannels = new ArrayList();

      for (Bus bus : this.routes) {
         allChannels.addAll(this.getChannelsOf(bus));
      }

      ProcessorModule[] candidates = (ProcessorModule[])allChannels.toArray(new ProcessorModule[0]);
      Holder[] entries;
      // Without valid storage the entries are: the master (-1), each enabled candidate under its
      // index, the gain option (-2), and the trim option (-4) when the first channel is linked.
      // Example: two buses of 3 with candidate 4 disabled give -1, 0, 1, 2, 3, 5, -2.
      if(!this.mixerState.valid) {
         ArrayList options = new ArrayList(candidates.length + 2);
         options.add(Holder.withCode(-1, this.getMaster()));

         for(int index = 0; index < candidates.length; ++index) {
            ProcessorModule candidate = candidates[index];
            if(candidate.enabled) {
               options.add(Holder.withCode(index, candidate));
            }
         }

         options.add(Holder.withCode(-2, new GainOption()));
         if(this.channels[0].isLinked()) {
            options.add(Holder.withCode(-4, new TrimOption()));
         }

         entries = (Holder[])options.toArray(new Holder[0]);
      } else {
         ArrayList elements = new ArrayList();
         // With valid storage, each stored target's channel number indexes candidates and only
         // enabled channels are kept; with no candidates the list stays empty.
         if(candidates.length > 0) {
            ArrayList targets = this.mixerState.targets;
            int size = targets.size();

            for (int index = 0; index < size; ++index) {
               MixTarget item = (MixTarget)targets.get(index);
               int channelIndex = item.channel;
               ProcessorModule channel = candidates[channelIndex];
               if(channel.enabled) {
                  elements.add(Holder.withCode(channelIndex, channel));
               }
            }
         }

         entries = (Holder[])elements.toArray(new Holder[0]);
      }

      // Without valid storage, channelRefs copies every entry after the first, dropping the
      // master; the master is always first there, so the count is never negative.
      if(!this.mixerState.valid) {
         // The master entry only lives in the lookup map, not in the reference list
         int refCount = entries.length - 1;
         this.channelRefs = new Holder[refCount];
         System.arraycopy(entries, 1, this.channelRefs, 0, refCount);
      } else {
         this.channelRefs = entries;
      }

      // Refilled from all entries, master included; a duplicate code keeps the later entry.
      this.channelMap.clear();

      for (Holder entry : entries) {
         this.channelMap.put(entry.code, (ParameterOption)entry.getValue());
      }

      // All send views are created before any runs, so every createSendsView call finishes before
      // the first view task starts.
      ArrayList tasks = new ArrayList();

      for (ProcessorModule channel : this.channels) {
         if(channel.enabled) {
            Runnable task = channel.main.createSendsView(channel, this);
            tasks.add(task);
         }
      }

      int taskCount = tasks.size();

      for (int index = 0; index < taskCount; ++index) {
         ((Runnable)tasks.get(index)).run();
      }

   }

   /**
    * Builds over whichever registry scheduler holds when initialize calls this.
    */
   public PrefFactory createDataSource() {
      return new BindingFactory(this.scheduler);
   }

   public TransportSource[] createMeters() {
      return new TransportSource[0];
   }

   /**
    * Null by default, in which case initialize adds no fx node.
    */
   public EffectRack<?> createEffects() {
      return null;
   }

   public LayerFactory createLayout() {
      return new DefaultLayerFactory(this);
   }

   public MeteringSettings createMeterSettings() {
      return new DefaultMeteringSettings(this.model);
   }

   /**
    * Needs engine and connection, so it can only be called after initialize has set the
    * connection.
    */
   public Syncable createMixRouting() {
      StateProvider state = this.engine.handler;
      return new ValueSync(this.scheduler, state, this.connection.eventBus);
   }

   public abstract MuteGroupBase[] createMuteGroups(MixerSessionSettings settings);

   public ChannelGroup createPresets() {
      return new ChannelGroup(this);
   }

   public ToggleSettings createSessionFlags() {
      return new ToggleSettings();
   }

   public abstract RoutedSlider createRta();

   public abstract MixerProcessor createRemote();

   public abstract MenuItemList createSends();

   public abstract <X extends ControlSink> X createProcessor();

   /**
    * Refreshes the document, posts the surround controller a code 1 task and detaches it from its
    * service's state machine, posts code 5 for this session when a connection exists, then shuts
    * the engine down. surroundController must exist, so initialize must have run.
    */
   public void release() {
      this.document.refresh();
      SurroundPanController surround = this.surroundController;
      MixService surroundService = surround.engine;
      surroundService.eventHub.postTask(1, surround);
      surroundService.stateMachine.removeListener(surround);

      if (this.connection != null) {
         this.connection.eventHub.postTask(5, this);
      }

      this.engine.shutdown();
   }

   /**
    * A null filter keeps every channel; the result keeps the order of channels.
    */
   public final ArrayList filterChannels(ChannelFilter filter) {
      ArrayList filteredChannels = new ArrayList();
      ProcessorModule[] allChannels = this.channels;

      for (ProcessorModule current : allChannels) {
         if (filter == null || filter.accept(current)) {
            filteredChannels.add(current);
         }
      }

      return filteredChannels;
   }

   public ActionSource createChannelView(AppComponents owner) {
      return new ActionFactory( owner );
   }

   /**
    * Definitions for the options that applySettings reads; rtaFS is enabled but hidden.
    */
   public ArrayList createOptionDefs() {
      ArrayList list = new ArrayList();
      NamedSetting item = new NamedSetting( "rtaFS", "RTA follow" );
      item.hint = "rtaFollow.help";
      item.enabled = true;
      item.visible = false;
      list.add( item );
      item = new NamedSetting( "soloFollowCh", "Solo follow Ch select" );
      item.hint = "paflFollowSel.help";
      item.enabled = false;
      list.add( item );
      item = new NamedSetting( "soloFollowSof", "Solo follow SoF" );
      item.hint = "paflFollowSof.help";
      item.enabled = false;
      list.add( item );
      item = new NamedSetting( "chFollowSolo", "Ch select follow solo" );
      item.hint = "chSelFollowPafl.help";
      item.enabled = false;
      list.add( item );
      item = new NamedSetting( "mixOnFader", "Auto Send On" );
      item.hint = "autoMixOn.help";
      item.enabled = true;
      list.add( item );
      return list;
   }

   /**
    * Matches the channel's state index, not its position in channels; the first match wins and no
    * match gives null.
    */
   public final ProcessorModule findChannelByNumber(int targetNumber) {
      ProcessorModule[] allChannels = this.channels;

      for (ProcessorModule element : allChannels) {
         if (element.channelState.index == targetNumber) {
            return element;
         }
      }

      return null;
   }

   public CopyProvider createMonitor() {
      return new ChannelSelection(this);
   }

   public List<ProcessorModule> getChannelsOf(BaseChannel bus) {
		  return channelsInRange( bus, channels );
   }

   @Override
   public final void handle(int code, Object target, Object event) {
      // Only event code 5 is handled; its target is taken as the settings to apply.
      if ( code == 5 ) {
         this.applySettings( (MixerSessionSettings)target );
      }

   }

   /**
    * Adds a subscription for this mixer unless one with this mixer on both sides already exists.
    */
   public final void scheduleTask() {
      // Does nothing until initialize has finished.
      if ( !this.connected ) {
         return;
      }

      ListenerRegistry registry  = this.connection.listenerRegistry;
      ArrayList        listeners = registry.listeners;
      Handle subscription;
      // Locks on the listener list itself, so the check and the add happen as one step against any
      // other code that locks the same list.
      synchronized ( listeners ) {
         ArrayList current = registry.listeners;
         int size = current.size();
         boolean interest = false;
         for (int index = 0; index < size; ++index) {
            Subscription task = (Subscription)current.get(index);
            // A match means both the success and failure actions are this session; then a no-op
            // handle is used instead of adding a second subscription.
            if(task.successAction == this && task.failureAction == this) {
               interest = true;
               break;
            }
         }

         if (interest) {
            subscription = new Subscription.NoOpHandle();
         } else {
            Subscription created = new Subscription(this, this, registry);
            registry.listeners.add(created);
            subscription = created;
         }
      }
      // Runs on whichever handle was chosen, outside the lock.
      subscription.release().retain().dispose();
   }
}

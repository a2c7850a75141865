/*
 * Concrete store for the base Avantis model that supplies the factories the base store calls, such
 * as strips, processors, effects, routing, sends and channel groups. initProtocol creates
 * routingPanel, the level tracks and sceneControl. createBridge and createFxUnits return those
 * fields, so they are set only after initProtocol has run. setupTempFiles builds a PAFL routing
 * node with one boolean preference per input. It relies on the base class having already called
 * initProtocol and applies the same valid-storage early return.
 */
package blob.avantis2;

import blob.items.ActionSource;
import blob.ahnet2.AhnetNodeBuilder;
import blob.ahnet2.NodeRegistry;
import blob.net.Binding;
import blob.module.ProcessorModule;
import blob.clip.TrackClip;
import blob.notify.AppComponents;
import blob.channels2.CompressorBase;
import blob.headamp2.ConfigBinder;
import blob.ju.MixerConnection;
import blob.param.curve.ParamCurveSet;
import blob.channels.ChannelDecoder;
import blob.delay2.DelayEffect;
import blob.dispatch2.Registry;
import blob.dynamics6.DynamicsModule;
import blob.fxchain.ModuleList;
import blob.binding.EffectRack;
import blob.channel11.EqDefaults;
import blob.fxpanel.ObjectFactory;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.layout6.BaseLayout;
import blob.effects.quad.EffectBase;
import blob.menu2.MenuItemList;
import blob.mixroute.InputMeterSection;
import blob.mixer.layout.AvantisMixer;
import blob.mixer6.MixerModel;
import blob.registry.NodeFactory;
import blob.pafl.InputItems;
import blob.pafl.PaflController;
import blob.binding7.Slot;
import blob.pref.PrefFactory;
import blob.cue.SceneDevice;
import blob.processor2.MixerProcessor;
import blob.avantis.AhnetCommandIds;
import blob.avantis.AvantisOffsetTable;
import blob.avantis.AvantisProtocolFactory;
import blob.routing.BlockBinder;
import blob.routing.RoutingPanel;
import blob.routing.SizedBuffer;
import blob.slider.routing.RoutedSlider;
import blob.zr.ChannelInfo;
import blob.zr.RoutingNode;
import blob.format.SerialHelper;
import blob.net2.TempFileManager;
import blob.strings.StringDecoder;
import blob.strips4.StripProvider;
import blob.handlers.DataFactory;
import blob.wrap.ValueWrapper;
import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public class MainConsole extends BaseConsole<AvantisMixer> {
   /**
    * Set by initProtocol and returned by createFxUnits as a one-element array.
    */
   public InputMeterSection sceneControl;
   public RoutingPanel routingPanel;

  @Override
   public final int getChannelCount() {
      return 28;
   }

  @Override
   public final ValueHolder createPortRoute(int value, ProcessorModule holder) {
      return new TrackClip(value, this, holder);
   }

  @Override
   public final RoutingPanel createBridge() {
      return routingPanel;
   }

  @Override
   public final ChannelInfo[] createFxUnits() {
      return new ChannelInfo[]{sceneControl};
   }

  @Override
   public void setupTempFiles(TempFileManager tempDir, MixerSessionSettings settings) {
      super.setupTempFiles(tempDir, settings);
      if(settings.storage.valid) return;
      // The transport's layout table supplies the describe keys for every preference created
      // below.
      BaseLayout ah2 = dataStore.get(AhnetNodeBuilder.class).createSettings();
      Registry disp = registry;
      PrefFactory factory = prefs;
      PaflController rowFactory = new PaflController(this);
      // routingPanel is set by initProtocol, which super.setupTempFiles calls unless the store is
      // stopped.
      var mix = routingPanel;
      // The buffer is registered with the dispatcher before the block binder wraps it.
      SizedBuffer value = new SizedBuffer(3, ah2.describe(ah2.getGridCount()), disp);
      disp.put(value);
      BlockBinder routeHeader = new BlockBinder(value, 0, rowFactory, rowFactory, false, mix.getCodec());
      // The header binder follows changes to the second slot of the controller's settings.
      rowFactory.settings.secondSlot().addListener(routeHeader.new Listener(rowFactory.settings));
      var items = new InputItems(this);
      var settingList = new ArrayList<Slot<Boolean>>();
      for(var x : items.getItems()) {
          var state = ((ProcessorModule)x).channelState;
         // This is the item's position within its target bus. For example, initialIndex 10 on a
         // bus at offset 8 gives seq 2.
         int seq = state.initialIndex - state.target.offset;
          var pref = factory.booleanPref(ah2.describe(ah2.getItemSize(seq, state.target)), false);
         disp.put(pref);
         settingList.add(pref);
      }
      // settingList is in the same order as items.getItems().
      NodeFactory.addBusEntries(items, settingList);
      // This extra entry at column 0 is added after all bus entries, so it comes last.
      var removeButton = factory.booleanPref(ah2.describe(ah2.getColumnWidth(0)), false);
      disp.put(removeButton);
      NodeFactory.addBusEntry(items, removeButton);
      rowFactory.setItems(new RoutingNode.RoutingItem[]{items});
      rowFactory.getModel().key = "tb";
      document.addContainerChild(rowFactory, false);
   }

  @Override
   public final int toChannelIndex(int v) {
      // Without wide buses, channel indexes from 56 on are shifted down by 14
      if(model.ufxReturn.count == 0 && v >= 56)
         v -= 14;
      return super.toChannelIndex(v);
   }

  @Override
   public StripProvider createStripFactory(MixerConnection config) {
      return new CompressorBase(this, config);
   }

  @Override
   public ParamCurveSet createMonitorRouting() {
      return new DynamicsModule(this);
   }

  @Override
   public final EffectRack<?> createEffects() {
      var count = model.ufxReturn.count;
      // The effect rack size follows ufxReturn, so a model with no ufxReturn channels passes a
      // count of 0.
      return new ModuleList(this, 12, model.busCount, count, 4);
   }

  @Override
   public final List<Group> createChannelGroups() {
      var settings = dataStore.get(AvantisProtocolFactory.class);
      var list = new ArrayList<Group>();
      var inputGr = ObjectFactory.addEntry(0, list);
      var busGr = ObjectFactory.addEntry(3, list);
      var mainGr = ObjectFactory.addEntry(1, list);
      var altGr = ObjectFactory.addEntry(2, list);
      // The first group gets 12 entries from buildCommandIdTable. The other groups get nodes
      // looked up or created by name.
      for(int a = 0; a < 12; a++) {
         var entry = settings.buildCommandIdTable(a);
         inputGr.items.add(new ConfigBinder(entry, registry, prefs, curves));
      }
      // a is incremented inside the key expression, so the loop still runs 128 times while the
      // names are numbered from 1 to 128 through pad2.
      for(int a = 0; a < 128;) {
         var entry = settings.getOrCreateNode(StringDecoder.decode(-3992237517008L) + SerialHelper.pad2(++a), new AhnetCommandIds());
         busGr.items.add(new ConfigBinder(entry, registry, prefs, curves));
      }
      var dest = new Group[]{mainGr, altGr};
      for(int a = 0; a < 2; a++)
         for(int b = 0; b < 128;) {
            // The prefix depends on a, and only the a == 0 pass gets the extra suffix, so the main
            // and alt groups get distinct node names.
            String prefix = DataFactory.appendDecoded(-4288590260432L, new StringBuilder(), a, 1);
            if(a != 1)
               prefix = prefix.concat(StringDecoder.decode(-4451799017680L));
            StringBuilder key = EqDefaults.builderOf(prefix).append(StringDecoder.decode(-4460388952272L));
            var entry = settings.getOrCreateNode(key.append(SerialHelper.pad2(++b)).toString(),
                new AhnetCommandIds());
            dest[a].items.add(new ConfigBinder(entry, registry, prefs, curves));
         }
      return list;
   }

  @Override
   public final AvantisMixer createModel() {
      return new AvantisMixer(true, context);
   }

  @Override
   public final void initProtocol(AhnetNodeBuilder<?> connectionImpl) {
      // The layout table is cast to AvantisOffsetTable, which is passed on as both the
      // RoutingPanel table and the BaseLayout for the tracks.
      var ah2 = (AvantisOffsetTable)connectionImpl.createSettings();
      var disp = registry;
      // routingPanel must exist before createLevelProcessors, which binds its tracks to it.
      // createBridge returns it.
      routingPanel = new RoutingPanel(ah2, disp, this);
      createLevelProcessors(ah2, routingPanel);
      // Created after the tracks, and exposed through createFxUnits.
      sceneControl = new InputMeterSection(connectionImpl, ah2, registry, this);
   }

  @Override
   public ChannelDecoder createProcessor() {
      return new ChannelDecoder(this, dataStore
         .get(AvantisProtocolFactory.class));
   }

  @Override
   public AvantisProtocolFactory createTransport(NodeRegistry rootRegistry) {
      return new AvantisProtocolFactory(rootRegistry, (EffectBase)model);
   }

  @Override
   public RoutedSlider createRta() {
      return new DelayEffect(this);
   }

  @Override
   public final MixerProcessor createRemote() {
      // This console has no remote processor, so callers receive null.
      return null;
   }

  @Override
   public final MenuItemList createSends() {
      return new SceneDevice(dataStore
         .get(AvantisProtocolFactory.class), this);
   }

  @Override
   public final ActionSource createChannelView(AppComponents context) {
      return new ValueWrapper(context);
   }

   public MainConsole(Binding owner) {
      super(owner);
   }
}

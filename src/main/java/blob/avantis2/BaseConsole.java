/*
 * Shared base for the Avantis console stores, covering transport setup, stereo modes, monitor and
 * preference nodes, PAFL selection, level tracks, mute groups, metering taps and the PAFL option.
 * The calls must come in order: configure creates paflState, onLoad reads the box config and
 * registers the transport in dataStore, and setupTempFiles and createMuteGroups later fetch the
 * transport from there. Subclasses supply createTransport and initProtocol. setupTempFiles calls
 * initProtocol and attaches presets only when the stored settings are not valid.
 */
package blob.avantis2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import blob.items.ActionFactory;
import blob.ahnet2.AhnetNodeBuilder;
import blob.ahnet2.NodeRegistry;
import blob.amm2.AmmModule;
import blob.net.Binding;
import blob.property.BooleanArrayBinding;
import blob.mixer20.Bus;
import blob.cache2.CacheStore;
import blob.cache2.FileCache;
import blob.module.ProcessorModule;
import blob.ju.MixTarget;
import blob.store2.AbstractMixerStore;
import blob.layout6.BaseLayout;
import blob.effects.quad.ParamBinder;
import blob.mixer.layout.AvantisMixer;
import blob.mutegroup.MuteGroupBase;
import blob.mutegroup.MuteGroupSetting;
import blob.d5.Holder;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.pafl.PaflItems;
import blob.pafl.PaflToggles;
import blob.binding7.Slot;
import blob.patch.TreeBinder;
import blob.mixsession.SettingKeys;
import blob.cue.PresetManager;
import blob.drbox.DrBoxDevice;
import blob.routing.RoutingBase;
import blob.routing.Track;
import blob.settings7.NamedSetting;
import blob.presets4.SortKeyComparator;
import blob.net2.TempFileManager;
import blob.mixer19.ParameterOption;
import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;
import org.dranevik.mixingstation.core.data.console.meter.DefaultMeteringSettings;
import org.dranevik.mixingstation.core.data.console.meter.MeteringSettings;
import org.dranevik.mixingstation.core.data.console.meter.MeteringSettings.TapGroup;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public abstract class BaseConsole<T extends AvantisMixer> extends AbstractMixerStore<T> {
   /**
    * Created by configure and dereferenced by applySettings, so configure has to run before
    * settings are applied.
    */
   public PaflToggles paflState;
   public AhnetBoxConfig boxConfig;

  @Override
   public final ParameterOption getMaster() {
      // The aux bus takes priority, then the main bus. When both are empty a new option labelled
      // Main is returned.
      if(model.auxBus.count == 0) {
         if(model.mainBus.count == 0)
            return new ParameterOption.OptionBase("Main");
         return channels[model.mainBus.offset];
      }
      return channels[model.auxBus.offset];
   }

  @Override
   public final void applySettings(MixerSessionSettings settings) {
      super.applySettings(settings);
      // This is the PAFL bus index that the option from createOptionDefs saves under the pafl key.
      var idx = settings.extraSettings.getInt(0, "pafl");
      PaflToggles paf = paflState;
      var toggles = paf.toggles;
      paf.selected = idx;
      for(ProcessorModule module : paf.host.channels) {
         if(module.enabledSignal instanceof BooleanArrayBinding) {
            var tb = (BooleanArrayBinding)module.enabledSignal;
            var items = tb.cache;
            // The binding is re-registered and its listeners notified only if it had listeners
            // before the swap.
            var pending = tb.listeners.size() > 0;
            tb.unregister();
            // An out-of-range index falls back to entry 0. For example, idx 5 with a 4-entry cache
            // selects items[0], and so does -1.
            tb.source = items[idx < 0 || idx >= items.length ? 0 : idx];
            if(pending) {
               tb.register();
               tb.notifyChanged(tb);
            }
         }
      }
      // Unlike the source swap above, this has no fallback: an out-of-range index notifies no
      // toggle.
      if(idx < toggles.size())
         ((Slot)toggles.get(idx)).notifyChanged(paf);
   }

  @Override
   public void setupTempFiles(TempFileManager tempDir, MixerSessionSettings settings) {
      applyMeters();
      AhnetNodeBuilder connectionImpl = dataStore.get(AhnetNodeBuilder.class);
      var manager = new AmmModule(this, connectionImpl.getIdentity());
      var rootTree = manager.getModel();
      rootTree.category = 23;
      rootTree.setHidden();
      document.addNamed(manager, SettingKeys.monitorKey);
      var boxConfigImpl = boxConfig;
      if(boxConfigImpl != null)
         applyStereoModes(boxConfigImpl.inputStereoModes);
      else {
         // Without a box config, one byte is made per input pair, all zero except the last, which
         // is set to 1. For example, 64 inputs give 32 entries with only entry 31 set.
         var count = new byte[model.inputBus.count / 2];
         count[count.length - 1] = 1;
         applyStereoModes(count);
      }
      // With valid stored settings the method stops here. That skips protocol init, presets, the
      // preferences node and parameter binding, and the subclasses repeat this check after calling
      // super.
      if(settings.storage.valid)
         return;
      // In MainConsole this creates routingPanel, which MainConsole.setupTempFiles reads after
      // this method returns.
      initProtocol(connectionImpl);
      attachPresetProvider(connectionImpl, tempDir);
      var settingsNode = new PaflItems(this);
      settingsNode.getModel().setExpanded(false);
      document.addNamed(settingsNode, SettingKeys.preferencesKey);
      ParamBinder.create(this);
   }

  @Override
   public final void onLoad(MixerSessionSettings settings) {
      var boxConfigImpl = readConfig(settings);
      // Stored even when null, so setupTempFiles falls back to the default stereo modes.
      boxConfig = boxConfigImpl;
      if(boxConfigImpl != null)
         model.applyConfig(boxConfigImpl);
      var source = engine.handler;
      var fallback = new NodeRegistry();
      // A DrBoxDevice handler lends its transport's node registry. Any other handler gets the new
      // empty registry.
      var rootRegistry = source instanceof DrBoxDevice ? (
         (DrBoxDevice)source).transport.nodes : fallback;
      var connectionImpl = createTransport(rootRegistry);
      // Registered here so setupTempFiles and createMuteGroups can look it up as an AhnetNodeBuilder.
      dataStore.register(connectionImpl);
      // Each stored target's initial channel is remapped through toChannelIndex, which subclasses
      // may override.
      if(settings.storage.valid)
         for(Object entry : settings.storage.targets) {
            var target = (MixTarget)entry;
            target.channel = toChannelIndex(target.initialChannel);
         }
   }

  @Override
   public final void configure(MixerSessionSettings settings) {
      paflState = new PaflToggles(this);
   }

   /**
    * Each Track is built for its effect on registry, this and tree and is not kept. Each bus uses
    * a different layout measurement.
    */
   public final void createLevelProcessors(BaseLayout layout, RoutingBase tree) {
       new TreeBinder(tree, this);

       new Track(model.inputBus, 0, layout, layout.getLeftPadding(), registry, this, tree);

       new Track(model.inputBus, 1, layout, layout.getMaxHeight(), registry, this, tree);

       new Track(model.groupBus, 0, layout, layout.getDefaultSize(), registry, this, tree);

       new Track(model.stGroup, 0, layout, layout.getMinWidth(), registry, this, tree);

       new Track(model.mixBus, 0, layout, layout.getBottomPadding(), registry, this, tree);

       new Track(model.monitorBus, 0, layout, layout.getMaxWidth(), registry, this, tree);

       // Main, aux and alt buses share one combined track starting at the lowest used offset
       var groups = new Bus[]{model.mainBus, model.auxBus, model.sides};
       var muteBaseId = groups[0].id;
       // Sorting only reorders the array. The offset and count below are computed over all three
       // buses whatever the order.
       Arrays.sort(groups, new SortKeyComparator(3));
       int muteOffset = Integer.MAX_VALUE;
       int muteCount = 0;

       // Empty buses are skipped so they cannot lower the offset. For example, main at 40 with 2
       // channels, an empty aux and sides at 44 with 4 give offset 40 and count 6. If all three
       // are empty, the offset stays Integer.MAX_VALUE and the count stays 0.
       for(int i = 0; i < groups.length; ++i) {
           Bus group = groups[i];
           if (group.count != 0) {
               muteOffset = Math.min(muteOffset, group.offset);
               muteCount += group.count;
           }
       }

       muteBaseId = groups[0].id;

       var mixGroup = new Bus("", "", muteBaseId);
       mixGroup.offset = muteOffset;
       mixGroup.count = muteCount;
       // In the last argument, aux and sides count double. With main 2, aux 0 and sides 4 it is 2
       // + 0 + 8 = 10.
       new Track.SectionedTrack(mixGroup, 0, layout, layout.getRightPadding(), registry, this, tree,  model.mainBus.count + model.auxBus.count * 2 + model.sides.count * 2);

       new Track(model.matrixBus, 0, layout, layout.getTopPadding(), registry, this, tree);

       new Track(model.talkback, 0, layout, layout.getMinHeight(), registry, this, tree);
   }

  public void attachPresetProvider(AhnetNodeBuilder<?> connectionImpl,
      TempFileManager tempDir) {
      // Starts with an in-memory ActionFactory store. When tempDir is given, a FileCache in its
      // directory replaces it, and an IOException reverts to ActionFactory.
      CacheStore bytes = new ActionFactory();
      if(tempDir != null) {
         try {
            FileCache cache = new FileCache();
            bytes = cache;
            cache.context = tempDir.getTempDir();
         } catch(IOException e) {
            bytes = new ActionFactory();
         }
      }

      // The PresetManager is registered only when the transport yields a main node.
      // PeqModelConsole.setupTempFiles later fetches it from dataStore.
      if(connectionImpl.createMainNode() != null) {
         var presetManager = new PresetManager(connectionImpl, this, bytes);
         dataStore.register(presetManager);
      }
   }

  @Override
   public final MeteringSettings createMeterSettings() {
      var console = new DefaultMeteringSettings(model);
      var previous = new TapGroup(0);
      previous.addChannel(Holder.withCode(0, "Preamp"));
      previous.addChannel(Holder.withCode(1, "Pre Fader"));
      console.registerTapGroup(previous);
      console.markTapPoint(1, model.inputBus);
      console.registerTapGroup(TapGroup.create(3, 0));
      console.registerTapGroup(TapGroup.create(101, 0));
      console.registerTapGroup(TapGroup.create(102, 0));
      return console;
   }

  @Override
   public final MuteGroupBase[] createMuteGroups(MixerSessionSettings settings) {
      // Makes 8 groups, each backed by a boolean preference keyed from a route node just past the
      // last DCA. For example, with 16 DCAs, group 0 uses index 16 and group 7 uses index 23.
      AhnetNodeBuilder connectionImpl = dataStore.get(AhnetNodeBuilder.class);
      var muteGroups = new MuteGroupBase[8];
      for(int a = 0; a < 8; a++) {
         var dcaBus = model.dcaBus;
         var buttonAddr = connectionImpl.createRouteNode(dcaBus, dcaBus.count + a,
            dcaBus.count + a);
         var buttonBinding = prefs.booleanPref(buttonAddr.getString(buttonAddr.getPanOffset()),
            false);
         registry.put(buttonBinding);
         muteGroups[a] = new MuteGroupSetting(buttonBinding, a, settings);
      }
      return muteGroups;
   }

  @Override
   public final ArrayList createOptionDefs() {
      var defs = super.createOptionDefs();
      // Adds one option per channel, labelled from 1 but numbered from 0. For example, 3 channels
      // give labels 1 to 3 for numbers 0 to 2.
      var userCount = model.getTotalChannels();
      var entries = new Option[userCount];
      for(int a = 0; a < userCount; a++)
         entries[a] = new Option(String.valueOf(a + 1), a, a);
      var header = new SteppedSlider("PAFL", entries);
      var block = new NamedSetting("pafl", "PAFL Bus");
      block.hint = "ah.paflSel.help";
      block.sink = header;
      defs.add(block);
      return defs;
   }

   /**
    * Called by onLoad with the registry chosen there. The result is registered in dataStore for
    * later lookups.
    */
   public abstract AhnetNodeBuilder<?> createTransport(NodeRegistry rootRegistry);

   /**
    * Called from setupTempFiles only when stored settings are not valid.
    */
   public abstract void initProtocol(AhnetNodeBuilder<?> connectionImpl);

   public BaseConsole(Binding owner) {
      super(owner);
   }
}

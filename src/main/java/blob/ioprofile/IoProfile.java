/*
 * Describes a console's routing: one option, five connector entries, two shared group lists, and a
 * source list rebuilt on each groupsAt call. groupsAt starts with a single None entry, adds one
 * group per mixer bus built through SourceBuilder, and ends with a headphone group carrying four
 * fixed entries. The static prefix tables pair numeric codes with short strings, and
 * IoProfileFactory.createLevel passes altPrefixes to the level sources it builds.
 */
package blob.ioprofile;

import blob.d5.Holder;
import blob.patchbay.RoutingTable;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.routing.ModuleFactory;
import blob.routing13.RoutingView;
import blob.routing13.ConnectorType;
import blob.routing13.GroupList;
import blob.routing13.IndexPair;
import blob.routing13.LevelSource;
import blob.routing13.ConsoleRouting;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.handlers.SourceFactory;

import java.util.ArrayList;

public final class IoProfile extends ConsoleRouting.Base<MixerBase<?>> {
   /**
    * Codes run 0 to 10 with 7 absent, then jump to 14, so from array position 7 on the position no
    * longer equals the code.
    */
   public static final Holder<String>[] prefixes = new Holder[]{Holder.withCode(0, ""), Holder.withCode(1, "h."), Holder.withCode(2, "aes."), Holder.withCode(3, "madi."), Holder.withCode(4, "exp."), Holder.withCode(5, "aux."), Holder.withCode(6, "m."), Holder.withCode(8, "f."), Holder.withCode(9, "sub."), Holder.withCode(10, "mtx."), Holder.withCode(14, "osc.")};
   /**
    * Shares codes 0 to 9 and their strings with prefixes, but code 10 has a different string and
    * codes 11 to 13 take the place of code 14.
    */
   public static final Holder<String>[] altPrefixes = new Holder[]{Holder.withCode(0, ""), Holder.withCode(1, "h."), Holder.withCode(2, "aes."), Holder.withCode(3, "madi."), Holder.withCode(4, "exp."), Holder.withCode(5, "aux."), Holder.withCode(6, "m."), Holder.withCode(8, "f."), Holder.withCode(9, "sub."), Holder.withCode(10, "xo."), Holder.withCode(11, "i."), Holder.withCode(12, "ii."), Holder.withCode(13, "hp.")};
   /**
    * Both lists start empty here, and their getters return the same instances on every call, so
    * all callers share them and see changes to them.
    */
   public final GroupList<LevelSource> ports = new GroupList<>();
   public final GroupList<SignalSource> outputs = new GroupList<>();

   public IoProfile(MixerBase<?> mixer) {
      super(mixer);
   }

   @Override
   public final RoutingView.Option[] options() {
      return new RoutingView.Option[]{new RoutingView.Option(0, "Input")};
   }

   @Override
   public final RoutingView.Entry[] entries() {
      // Five entries with indexes 0 to 4 in array order; the last argument does not follow that
      // order, e.g. HP has index 2 but 5.
      return new RoutingView.Entry[]{new RoutingView.Entry("Analog", 0, ConnectorType.XLR_OUT, 1), new RoutingView.Entry("AES", 1, ConnectorType.AES_EBU, 2), new RoutingView.Entry("HP", 2, ConnectorType.HEADPHONES, 5), new RoutingView.Entry("Madi", 3, ConnectorType.ETHERCON, 3), new RoutingView.Entry("Exp", 4, ConnectorType.EXPANSION_CARD, 4)};
   }

   @Override
   public final GroupList<SignalSource> channelGroupsOf(ProcessorModule module) {
      // The module argument is not read; every module gets the shared outputs list.
      return this.outputs;
   }

   @Override
   public final GroupList<SignalSource> groupsAt(int index) {
      // A new list is built on each call, and index is not read.
      GroupList groups = new GroupList<>();
      SignalGroup noneGroup = new SignalGroup<>("None", 0, null);
      // The None group always comes first, holding one entry at index 0 with an empty first
      // string.
      SignalSource none = new RoutingTable.RoutingEntry(0, "", "None");
      none.copyFlag = true;
      noneGroup.sources.add(none);
      groups.addGroup(noneGroup);

      // Each bus group below gets its own mapper, selector and factory; none of these objects is
      // shared between groups.
      SourceBuilder.CounterMapper mainFilter = new SourceBuilder.CounterMapper();
      SourceBuilder.HandlerHolder mainSelector = new SourceBuilder.HandlerHolder(mainFilter);
      SourceFactory mainFactory = new SourceFactory(22);
      Bus mainBus = this.mixer.model.mainBus;
      // Group order is fixed: main (6), aux (5), matrix (10), group bus (9), FX send (8), mix bus
      // (11), then HP.
      SignalGroup<SignalSource> mainGroup = SourceBuilder.createGroup(6, mainBus);
      SourceBuilder.addSourcesFull(mainGroup, this.mixer, mainBus, false, false, mainSelector, mainFactory);
      groups.addGroup(mainGroup);

      SourceBuilder.CounterMapper auxFilter = new SourceBuilder.CounterMapper();
      SourceBuilder.HandlerHolder auxSelector = new SourceBuilder.HandlerHolder(auxFilter);
      SourceFactory auxFactory = new SourceFactory(22);
      Bus auxBus = this.mixer.model.auxBus;
      SignalGroup<SignalSource> auxGroup = SourceBuilder.createGroup(5, auxBus);
      SourceBuilder.addSourcesFull(auxGroup, this.mixer, auxBus, false, false, auxSelector, auxFactory);
      groups.addGroup(auxGroup);

      SourceBuilder.CounterMapper matrixFilter = new SourceBuilder.CounterMapper();
      SourceBuilder.HandlerHolder matrixSelector = new SourceBuilder.HandlerHolder(matrixFilter);
      SourceFactory matrixFactory = new SourceFactory(22);
      Bus matrixBus = this.mixer.model.matrixBus;
      SignalGroup<SignalSource> matrixGroup = SourceBuilder.createGroup(10, matrixBus);
      SourceBuilder.addSourcesFull(matrixGroup, this.mixer, matrixBus, false, false, matrixSelector, matrixFactory);
      groups.addGroup(matrixGroup);

      SourceBuilder.CounterMapper subFilter = new SourceBuilder.CounterMapper();
      SourceBuilder.HandlerHolder subSelector = new SourceBuilder.HandlerHolder(subFilter);
      SourceFactory subFactory = new SourceFactory(22);
      Bus subBus = this.mixer.model.groupBus;
      SignalGroup<SignalSource> subGroup = SourceBuilder.createGroup(9, subBus);
      SourceBuilder.addSourcesFull(subGroup, this.mixer, subBus, false, false, subSelector, subFactory);
      groups.addGroup(subGroup);

      SourceBuilder.CounterMapper fxFilter = new SourceBuilder.CounterMapper();
      SourceBuilder.HandlerHolder fxSelector = new SourceBuilder.HandlerHolder(fxFilter);
      SourceFactory fxFactory = new SourceFactory(22);
      Bus fxBus = this.mixer.model.fxSendBus;
      SignalGroup<SignalSource> fxGroup = SourceBuilder.createGroup(8, fxBus);
      SourceBuilder.addSourcesFull(fxGroup, this.mixer, fxBus, false, false, fxSelector, fxFactory);
      groups.addGroup(fxGroup);

      SourceBuilder.CounterMapper monitorFilter = new SourceBuilder.CounterMapper();
      SourceBuilder.HandlerHolder monitorSelector = new SourceBuilder.HandlerHolder(monitorFilter);
      SourceFactory monitorFactory = new SourceFactory(22);
      // The mix bus is read twice: once for this group and again for the HP source group below.
      Bus monitorBus = this.mixer.model.mixBus;
      SignalGroup<SignalSource> monitorGroup = SourceBuilder.createGroup(11, monitorBus);
      SourceBuilder.addSourcesFull(monitorGroup, this.mixer, monitorBus, false, false, monitorSelector, monitorFactory);
      groups.addGroup(monitorGroup);

      SourceBuilder.CounterMapper hpFilter = new SourceBuilder.CounterMapper();
      SourceBuilder.HandlerHolder hpSelector = new SourceBuilder.HandlerHolder(hpFilter);
      // The HP source group uses a MappingHandler in place of a SourceFactory, unlike the six
      // groups above.
      SourceBuilder.MappingHandler hpMapping = new SourceBuilder.MappingHandler(0);
      Bus hpBus = this.mixer.model.mixBus;
      SignalGroup<SignalSource> hpSourceGroup = SourceBuilder.createGroup(12, hpBus);
      SourceBuilder.addSourcesFull(hpSourceGroup, this.mixer, hpBus, false, false, hpSelector, hpMapping);
      // groups.addGroup is called here only with the group wrapList returns, after the four fixed
      // entries are appended to its sources.
      SignalGroup hpGroup = ModuleFactory.wrapList(groups, hpSourceGroup, "HP", 13, null);
      ArrayList hpSources = hpGroup.sources;
      // Indexes 0 to 3 form two left/right pairs.
      hpSources.add(new RoutingTable.RoutingEntry(0, "", "HP 1L"));
      hpSources.add(new RoutingTable.RoutingEntry(1, "", "HP 1R"));
      hpSources.add(new RoutingTable.RoutingEntry(2, "", "HP 2L"));
      hpSources.add(new RoutingTable.RoutingEntry(3, "", "HP 2R"));
      groups.addGroup(hpGroup);
      return groups;
   }

   @Override
   public final GroupList<LevelSource> levelGroups() {
      // Returns the shared ports list; nothing in this class adds to it.
      return this.ports;
   }

   @Override
   public final GroupList<SignalSource> groupsOf(int index) {
      // index is ignored, as in channelGroupsOf.
      return this.outputs;
   }

   @Override
   public final IndexPair defaultPair() {
      return new IndexPair(0, 0);
   }
}

/*
 * Supplies the nodes, address maps and typed wrappers that ElementFactory asks for. Most methods
 * build a name from fixed StringDecoder pieces, sometimes with an index, and fetch or create the
 * node under that name. They then copy it into a new wrapper object with copyFrom and return the
 * wrapper. Several methods switch on bus.kind, so one request gets a different name, index or
 * wrapper class for each kind. Some methods, such as createRouteNode, call the fixed-name getters
 * in this class, so changing one of those names changes every map built from it.
 */
package blob.channel17;

import blob.addresses.AddressMap;
import blob.addresses.ChannelAddressMap;
import blob.addresses.DataAddressMap;
import blob.addresses.OffsetIds;
import blob.addresses.PortAddressMap;
import blob.addresses.SizeAddressMap;
import blob.addresses.ZeroDefaults;
import blob.params.Accessor;
import blob.params.BandParams;
import blob.nodes.EntryNode;
import blob.nodes.FaderNode;
import blob.params.SidechainSource;
import blob.ahnet2.NodeRegistry;
import blob.mixer20.Bus;
import blob.parameters2.ParameterCalculator;
import blob.strings.StringDecoder;
import blob.effects.quad.EffectBase;
import blob.constants.BufferEnums;
import blob.constants.ColorEnums;
import blob.constants.IndexedEnums;
import blob.constants.NoneEnums;
import blob.constants.PrimaryEnums;
import blob.constants.SecondaryEnums;
import blob.constants.OffsetEnums;
import blob.constants.TextureEnums;
import blob.gld.ElementFactory;
import blob.format.SerialHelper;
import blob.layout6.BaseLayout;
import blob.adapter2.EqBandAdapter;
import blob.mixaddr.BaseAddresses;
import blob.mixaddr.NullAddresses;
import blob.mixaddr.ParamAddresses;
import blob.dungeon.state.DungeonState;
import blob.dungeon.state.DungeonStateView;

/**
 * Builds the bindings, address maps and state views for each bus. Bus kinds 4 to 7 share
 * channel-indexed paths through getChannelIndex. A kind that a method has no case for yields null, so
 * callers must accept null.
 */
public final class ChannelFactory extends ElementFactory {
   public ChannelFactory(NodeRegistry system, EffectBase button) {
      super(system, button);
   }

   @Override
   public final BandParams createEqNode(Bus bus, int idx, int lane) {
      // The path depends on idx alone, so every bus passed in resolves to the same path for a
      // given idx. The lane and a new NoneEnums go with it to getOrCreateIndexedNode.
      String path = buildName(StringDecoder.decode(-19269436188880L), StringDecoder.decode(-19342450632912L), idx, StringDecoder.decode(-19406875142352L));
      return getOrCreateIndexedNode(path, lane, new NoneEnums());
   }

   @Override
   public final FaderNode createFaderNode(Bus bus, int idx, int lane) {
      // Every non-null result wraps a kind-specific node in a new PrimaryEnums. Kinds 4 and 7 also
      // pass bus.stereo, and kinds 5 and 6 pass the whole bus. Kinds 1 to 3, 8 and any other value
      // return null.
      switch (bus.kind) {
         case 0:
            return new PrimaryEnums(createIndexedNode(idx, lane));
         case 4:
            return new PrimaryEnums(createSelectNode(idx, bus.stereo, lane));
         case 5:
            return new PrimaryEnums(createLinkNode(bus, idx, lane));
         case 6:
            return new PrimaryEnums(createLevelNode(idx, lane, bus));
         case 7:
            return new PrimaryEnums(createMuteNode(idx, bus.stereo, lane));
         default:
            return null;
      }
   }

   @Override
   public final DungeonState createState() {
      // Returns a new ColorEnums on each call, so callers never share a state object.
      return new ColorEnums();
   }

   @Override
   public final BaseAddresses createIntNode(int idx) {
      // Keeps the superclass's address lookup and only adds the OffsetIds wrapper around its
      // result.
      return new OffsetIds(super.createIntNode(idx));
   }

   @Override
   public final BaseLayout createSettings() {
      // Combines one fixed-name node with the factory's context.
      return new ZeroDefaults(this.getNode(StringDecoder.decode(-21322430556368L)), this.context);
   }

   @Override
   public final DungeonStateView createRootNode() {
      // Used by createRouteNode for kinds 0 and 1, so every DataAddressMap it builds copies from
      // this one node.
      return this.getNode(StringDecoder.decode(-21648848070864L));
   }

   @Override
   public final DungeonStateView createPanNode() {
      // Used by createRouteNode for kinds 4 to 7, so all channel-indexed route maps copy from this
      // node and differ only in baseOffset.
      return this.getNode(StringDecoder.decode(-21601603430608L));
   }

   @Override
   public final DungeonStateView createIndexedNodeB(int idx, int lane) {
      // The numbered name is built by EqBandAdapter.appendEncoded from idx. Index 0 and any
      // negative index fall back to the fixed name. In createRouteNode kind 3, idx 0 and 1 both
      // give block 0 and so the fixed name, while idx 2 gives block 1 and the numbered name.
      return idx > 0 ? this.getNode(EqBandAdapter.appendEncoded(-21386855065808L, new StringBuilder(), idx, 1)) : this.getNode(StringDecoder.decode(-21434099706064L));
   }

   /**
    * Same split as createIndexedNodeB: index 0 and below use the fixed name.
    */
   @Override
   public final DungeonStateView createIndexedNodeC(int idx, int lane) {
      // createRouteNode kind 2 calls this with the shifted block index, so stereo buses can reach
      // numbered names even for idx 0.
      return idx > 0 ? this.getNode(EqBandAdapter.appendEncoded(-21472754411728L, new StringBuilder(), idx, 1)) : this.getNode(StringDecoder.decode(-21541473888464L));
   }

   /**
    * Kind 3 resolves through createNamedNode. Kinds 4 to 7 share one busPath-based path. Kinds 1, 2 and 8
    * get no selector.
    */
   @Override
   public final Accessor createGroupNode(Bus bus, int idx, int lane) {
      switch (bus.kind) {
         case 0:
            OffsetEnums mainSelector = new OffsetEnums();
            // Kind 0 puts idx straight into the name. Kinds 4 to 7 use buildIndexedName with the
            // bus, so each path follows that bus.
            mainSelector.copyFrom(this.createNode(buildName(StringDecoder.decode(-20420487424208L), StringDecoder.decode(-20489206900944L), idx, StringDecoder.decode(-20553631410384L)), lane));
            return mainSelector;
         case 3:
            OffsetEnums sendSelector = new OffsetEnums();
            sendSelector.copyFrom(this.createNamedNode(idx, lane));
            return sendSelector;
         case 4:
         case 5:
         case 6:
         case 7:
            OffsetEnums channelSelector = new OffsetEnums();
            channelSelector.copyFrom(this.createNode(this.buildIndexedName(StringDecoder.decode(-20622350887120L), bus, idx, StringDecoder.decode(-20691070363856L)), lane));
            return channelSelector;
         default:
            return null;
      }
   }

   @Override
   public final ParamAddresses createRouteNode(Bus bus, int idx, int lane) {
      // Each case builds a different ParamAddresses subclass. It is seeded from the context and
      // index values, and then copyFrom fills it from the chosen view.
      switch (bus.kind) {
         case 0:
         case 1:
            // Kinds 0 and 1 size the map by countConnections for this bus and idx, and always read
            // from the root node.
            int count0 = this.countConnections(bus, idx);
            DataAddressMap chOffsets = new DataAddressMap(this.context, count0);
            chOffsets.copyFrom(this.createRootNode());
            return chOffsets;
         case 2:
            int block0 = idx / 2;
            // Two indexes share one block. A stereo bus moves the block by its parent's count
            // before halving: idx 5 gives block 2 when not stereo, and gives (5 + 8) / 2 = 6 when
            // stereo with a parent count of 8.
            int shift0 = bus.stereo ? (idx + bus.parent.count) / 2 : block0;
            DungeonStateView fxView = this.createIndexedNodeC(shift0, lane);
            PortAddressMap fxOffsets = new PortAddressMap(this.context, bus, idx);
            fxOffsets.copyFrom(fxView);
            return fxOffsets;
         case 3:
            int block1 = idx / 2;
            DungeonStateView auxView = this.createIndexedNodeB(block1, lane);
            // Unlike kind 2, there is no stereo shift here. The map receives both the block (idx /
            // 2) and the raw idx, so idx 3 gives block 1 and index 3.
            AddressMap auxOffsets = new AddressMap(this.context, block1, idx);
            auxOffsets.copyFrom(auxView);
            return auxOffsets;
         case 4:
         case 5:
         case 6:
         case 7:
            int chIdx = this.getChannelIndex(bus, idx);
            DungeonStateView altView = this.createPanNode();
            ChannelAddressMap altOffsets = new ChannelAddressMap(this.context, bus);
            // The channel index is assigned to baseOffset after construction because the
            // constructor takes only the bus.
            altOffsets.baseOffset = chIdx;
            altOffsets.copyFrom(altView);
            return altOffsets;
         case 8:
            // Kind 8 reads from the global node and passes only idx to SizeAddressMap.
            DungeonStateView emptyView = this.createGlobalNode();
            SizeAddressMap emptyOffsets = new SizeAddressMap(this.context, idx);
            emptyOffsets.copyFrom(emptyView);
            return emptyOffsets;
         default:
            return null;
      }
   }

   @Override
   public final NullAddresses createInfoNode() {
      // Always returns null, so callers of createInfoNode must handle null for every bus.
      return null;
   }

   @Override
   public final ParameterCalculator createBinding(Bus bus, int idx) {
      // The node name is the bus's type name followed by one fixed suffix, so all buses of one
      // type share a node.
      StringBuilder addr = new StringBuilder(getTypeName(bus));
      addr.append(StringDecoder.decode(-19089047562448L));
      // The factory's context is passed as the EffectBase argument.
      BufferedChannel view = new BufferedChannel(this.context, this.getNode(addr.toString()), bus, idx);
      // Every binding gets the same baseOffset of 32768, whatever the bus or idx.
      view.baseOffset = 32768;
      return view;
   }

   @Override
   public final <X extends DungeonStateView> X createGenericNode(Bus bus, int idx, int lane) {
      Object state;
      switch (bus.kind) {
         case 0:
            // Kind 0 gets its name from getParamName with the bus and idx. Kinds 4 to 7 build it
            // from the mapped channel index instead.
            String path = this.getParamName(StringDecoder.decode(-20759789840592L), bus, idx);
            path = path.concat(StringDecoder.decode(-20815624415440L));
            state = new TextureEnums();
            ((DungeonState)state).copyFrom(this.createNode(path, lane));
            break;
         case 1:
         case 2:
         case 3:
         default:
            return null;
         case 4:
         case 5:
         case 6:
         case 7:
            int chIdx = this.getChannelIndex(bus, idx);
            path = buildName(StringDecoder.decode(-20884343892176L), StringDecoder.decode(-20940178467024L), chIdx, StringDecoder.decode(-20996013041872L));
            state = new TextureEnums();
            ((DungeonState)state).copyFrom(this.createNode(path, lane));
      }

      // The cast to X is unchecked, so a caller expecting a type that TextureEnums is not an
      // instance of fails with ClassCastException where it uses the result.
      return (X) state;
   }

   @Override
   public final <X extends DungeonStateView> X createCustomNode(Bus bus, int idx, int lane) {
      switch (bus.kind) {
         case 0:
            // The channel number in the name starts at 1 (idx + 1) and goes through
            // SerialHelper.pad2. Kinds 4 to 7 instead pass the mapped channel index to buildName.
            String path = StringDecoder.decode(-14918634318032L) + StringDecoder.decode(-21064732518608L) + SerialHelper.pad2(idx + 1) + StringDecoder.decode(-21129157028048L);
            return (X) this.getOrCreateIndexedNode(path, idx, new SecondaryEnums());
         case 1:
         case 2:
         case 3:
         default:
            return null;
         case 4:
         case 5:
         case 6:
         case 7:
            int chIdx = this.getChannelIndex(bus, idx);
            path = buildName(StringDecoder.decode(-14918634318032L), StringDecoder.decode(-21197876504784L), chIdx, StringDecoder.decode(-21253711079632L));
            return (X) this.getOrCreateIndexedNode(path, idx, new SecondaryEnums());
      }
   }

   @Override
   public final EntryNode createEntryNodes(Bus bus, int idx, int lane) {
      switch(bus.kind) {
      case 0:
         // Kind 0 indexes by lane within context.main.count. Kinds 4 to 7 index by the mapped
         // channel within the matrix count. Both read from fixed-name nodes.
         IndexedEnums mainEnums = new IndexedEnums(lane, this.context.main.count);
         mainEnums.copyFrom(this.getNode(StringDecoder.decode(-19174946908368L)));
         return mainEnums;
      case 1:
      case 2:
      case 3:
      default:
         return null;
      case 4:
      case 5:
      case 6:
      case 7:
         int index = this.getChannelIndex(bus, idx);
         IndexedEnums channelEnums = new IndexedEnums(index, this.context.getMatrixCount());
         channelEnums.copyFrom(this.getNode(StringDecoder.decode(-19226486515920L)));
         return channelEnums;
      }
   }

   @Override
   public final <X extends DungeonStateView> X createExtendedNode(Bus bus, int idx, int lane) {
      // Uses the same name pattern as createEqNode, depending only on idx, but wraps the result in
      // BufferEnums.
      String path = buildName(StringDecoder.decode(-19475594619088L), StringDecoder.decode(-19505659390160L), idx, StringDecoder.decode(-19570083899600L));
      return (X) this.getOrCreateIndexedNode(path, lane, new BufferEnums());
   }

   @Override
   public final SidechainSource createKeyNode(Bus bus, int idx, int lane) {
      SecondaryEnums enums = new SecondaryEnums();
      // Keeps the superclass's lookup and only copies the result into a SecondaryEnums.
      enums.copyFrom(super.createKeyNode(bus, idx, lane));
      return enums;
   }
}

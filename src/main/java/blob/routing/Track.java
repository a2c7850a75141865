/*
 * Keeps one insert slot of a bus's channels in step with a byte block that a `BlockBinder`
 * exchanges. The constructor creates a sized buffer, registers it and builds the binder, with this
 * track serving as both its block reader and its cell listener. `readBlock` decodes one
 * level/balance pair per channel into the insert's node. `flush` rebuilds the whole block from
 * every channel through `applyStep` and transfers it. A listener on each channel's insert balance
 * calls `flush`, and `SectionedTrack` walks the main, group and sides sections instead of one bus
 * range.
 */
package blob.routing;

import blob.e4.Pair2;
import blob.dispatch2.Registry;
import blob.dynamics2.InsertEffect;
import blob.effects.quad.EffectBase;
import blob.layout6.BaseLayout;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.pincode.ByteStream;
import blob.routing13.Binding;
import blob.routing13.LevelSource;
import blob.avantis2.BaseConsole;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.List;

public class Track implements BlockBinder.BlockReader, BlockBinder.CellListener {

  /**
   * Index into every channel's `inserts` array.
   */
  public final int slot;
  public final BaseConsole config;
  public final Bus source;
  public final RoutingBase parent;
  /**
   * Null when `entrySize` is zero or less. In that case no buffer is made and no listeners are
   * added.
   */
  public final BlockBinder handler;

  public Track(Bus source, int slot, BaseLayout channelNaming, int entrySize, Registry bufKey, BaseConsole config,
               RoutingBase parent, int bufFactor) {

    this.slot = slot;
    this.config = config;
    this.source = source;
    this.parent = parent;
    if (entrySize <= 0) {
      handler = null;
      return;
    }
    String title = channelNaming.describe(entrySize);
    // The buffer holds `bufFactor` codec entries. For example, a codec size of 4 with a factor of
    // 8 gives 32 bytes.
    int subSize = parent.getCodec().getSize() * bufFactor;
    SizedBuffer buf = new SizedBuffer(subSize, title, bufKey);
    bufKey.put(buf);
    RouteCodec codec = parent.getCodec();
    this.handler = new BlockBinder(buf, 0, this, this, true, codec);
    // any balance change on one of the bus's channels resends the whole block
    for (ProcessorModule module : (List<ProcessorModule>) MixerBase.channelsInRange(source, config.channels)) {
      // Only the balance slot gets a listener here. The level slot has none.
      module.inserts[slot].insertNode.balance.addListener(new Listener());
    }
  }

  public Track(Bus source, int slot, BaseLayout channelNaming, int entrySize, Registry bufKey, BaseConsole config,
               RoutingBase parent) {

    // Sizes the block at one codec entry per channel of the bus.
    this(source, slot, channelNaming, entrySize, bufKey, config, parent, source.count);
  }

  @Override
  public final void onCellUpdate(ByteStream pos, Binding cell, ProcessorModule module, RouteCodec codec) {
    codec.write(pos, cell);
  }

  @Override
  public void readBlock(BlockBinder handler, byte[] data, RouteCodec codec) {
    ByteStream pos = new ByteStream(data);
    // Channels are decoded in bus order. With offset 8 and count 4, channels 8 to 11 take the
    // pairs in turn, the first value of each pair as level and the second as balance.
    for (int i = source.offset, e = i + source.count; i < e; i++) {
      Pair2 value = codec.read(pos);
      setRange((Integer) value.first, (Integer) value.second, config.channels[i]);
    }
  }

  public final void applyStep(ProcessorModule module, ByteStream pos) {
    // A disabled channel writes nothing, so the entries after it move forward in the block.
    if (!module.enabled) {
      return;
    }
    InsertEffect effect = module.inserts[slot];
    LevelSource node = effect.insertNode;
    BlockBinder handler = this.handler;
    handler.codec.write(pos, node);
    // A stereo bus, or a channel whose state is not active, gets only the single entry.
    if (source.stereo || !module.channelState.active) {
      return;
    }
    // a stereo channel on a mono bus gets a second entry
    int volume = node.level.get();
    int center = parent.defaultPair().first;
    RouteCodec codec = handler.codec;
    // At the None group the second entry repeats the node. Otherwise it carries the level and
    // the balance plus one.
    if (volume == center) {
      codec.write(pos, node);
      return;
    }
    // For example, a balance of 5 is written as 6, next to the current level.
    codec.writeValues(pos, node.level.get(), node.balance.get() + 1);
  }

  public void flush() {
    BlockBinder handler = this.handler;
    // A fresh writer on every call, so the whole block is rebuilt rather than patched.
    ByteStream writer = handler.newWriter();
    int offset = source.offset;
    int count = source.count;
    for (int i = offset, e = i + count; i < e; i++) {
      applyStep(config.channels[i], writer);
    }
    SizedBuffer block = handler.block;
    block.transfer(writer.data, handler, block);
  }

  public final void setRange(int volume, int panning, ProcessorModule module) {

    InsertEffect effect = module.inserts[slot];
    // A channel with no insert in this slot silently drops the values decoded for it.
    if (effect == null) {
      return;
    }
    LevelSource node = effect.insertNode;
    Slot<Integer> level = node.level;
    Slot<Integer> balance = node.balance;
    // Both `set` calls pass null as their second argument.
    level.set(volume, null);
    balance.set(panning, null);
  }

  public final class Listener implements Callback {
    @Override
    public final void onValueChanged(Object value, Object v2) {
      // Changes whose second argument is null are ignored, which is what `setRange` passes.
      if (v2 == null) {
        return;
      }
      flush();
    }
  }

  public static final class SectionedTrack extends Track {
    public SectionedTrack(Bus source, int slot, BaseLayout channelNaming,
                          int entrySize, Registry bufKey, BaseConsole config,
                          RoutingBase parent, int bufFactor) {
      super(source, slot, channelNaming, entrySize, bufKey, config, parent, bufFactor);
    }

    @Override
    public final void readBlock(BlockBinder handler, byte[] data, RouteCodec codec) {
      ByteStream pos = new ByteStream(data);
      MixerBase mixer = config;
      EffectBase effect = (EffectBase) mixer.model;
      BaseChannel main = effect.main;
      BaseChannel group = effect.group;
      // Main entries come first, and each is followed by three skipped bytes. The group entries
      // follow them.
      for (int i = 0; i < main.count; i++) {
        Pair2 level = codec.read(pos);
        setRange((Integer) level.first, (Integer) level.second, mixer.channels[main.offset + i]);
        // each main entry is followed by three bytes that are not used here
        pos.skipRead(3);
      }
      for (int i = 0; i < group.count; i++) {
        Pair2 levelZ = codec.read(pos);
        setRange((Integer) levelZ.first, (Integer) levelZ.second, mixer.channels[group.offset + i]);
      }
    }

    @Override
    public final void flush() {
      BlockBinder handler = this.handler;
      ByteStream writer = handler.newWriter();
      MixerBase mixer = config;
      EffectBase effect = (EffectBase) mixer.model;
      BaseChannel main = effect.main;
      BaseChannel group = effect.group;
      BaseChannel sides = effect.sides;
      // Writes the main, then group, then sides channels, each section in index order.
      for (int i = 0, temp = main.count; i < temp; i++) {
        applyStep(mixer.channels[main.offset + i], writer);
      }
      for (int i = 0, temp = group.count; i < temp; i++) {
        applyStep(mixer.channels[group.offset + i], writer);
      }
      for (int i = 0, temp = sides.count; i < temp; i++) {
        applyStep(mixer.channels[sides.offset + i], writer);
      }
      SizedBuffer block = handler.block;
      block.transfer(writer.data, handler, block);
    }
  }
}

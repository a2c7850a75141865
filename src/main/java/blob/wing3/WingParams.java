/*
 * Keeps two hash-keyed maps of connection parameters and moves values both ways. put stores slots
 * by the hash of their key, and storeSticky does the same for lists. handle encodes a slot's
 * current value into an escaped frame sent through owner.handlePacket. handleMessage takes an
 * incoming frame, finds the matching slot or list by the same hash and hands it the value. The
 * shared buffer is the TypedValue WingTransport passes to handleMessage for every frame.
 */
package blob.wing3;

import blob.remote2.ActionHandler;
import blob.devson.ValueCodec;
import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import blob.connection3.AbstractConnection;
import blob.dispatch2.WorkerRegistry;
import blob.loader.InstanceLoader;
import blob.fields.DefaultIntField;
import blob.fields.Field2;
import blob.fields.ParamInfo;
import blob.fields.PrefixedStringBase;
import blob.netheader.AppConfigurator;
import blob.binding7.ObservableList;
import blob.binding7.Slot;
import blob.value.TypedValue;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

/**
 * Parameter registry of a Wing connection: keeps the registered parameters by
 * the hash of their key, encodes outgoing values and routes incoming frames.
 */
public final class WingParams extends WorkerRegistry {

  public final HashMap paramsById = new HashMap<>();
  public final HashMap paramsByKey = new HashMap<>();
  public final TypedValue buffer = new TypedValue();

  public WingParams()
  {
    super(80);
    // handleMessage writes the frame into children[0], so the array needs one element before first
    // use.
    this.buffer.children = new Object[1];
    this.addHandler(new InstanceLoader<>("",
                                        new ActionHandler(4, this),
                                        KeyDto.class));
  }

  @Override
  public <T> void register(Slot<T> slot)
  {
    // Float values go through the worker with the slot's key; every other type is encoded at once
    // by handle.
    if (slot.get() instanceof Float)
      this.worker.write(slot, slot.getKey());
    else
      this.handle(slot);
  }

  @Override
  public void storeSticky(ObservableList<?> list)
  {
    super.storeSticky(list);
    Integer key = ValueCodec.hashString(list.getKey());
    this.paramsByKey.put(key, list);
  }

  @Override
  public HashMap getRegistry()
  {
    // A new map is built on every call, keyed by each slot's original key string rather than its
    // hash.
    HashMap registry = new HashMap<>();
    for (Slot slot : (Collection<Slot>) this.paramsById.values())
    {
      registry.put(slot.getKey(), slot);
    }

    return registry;
  }

  @Override
  public void put(Slot<?> slot)
  {
    Integer key = ValueCodec.hashString(slot.getKey());
    this.paramsById.put(key, slot);
  }

  @Override
  public void handle(Slot<?> slot)
  {
    // Every branch starts with an int field holding this hash. A value of any other type, or null,
    // matches no branch and sends nothing.
    int id = ValueCodec.hashString(slot.getKey());
    Object value = slot.get();
    if (value instanceof Boolean)
    {
      int flag = ((Boolean) value) ? 1 : 0;
      AbstractConnection<?, ?> sink = this.owner;
      DefaultIntField intField = new DefaultIntField();
      intField.number = id;
      Int24Buffer buf = new Int24Buffer(6);
      intField.write(buf);
      buf.writeByte((byte) flag);
      sink.handlePacket(AppConfigurator.escapeSysex(buf.data));
    }
    else if (value instanceof Integer)
    {
      int intValue = (Integer) value;
      AbstractConnection<?, ?> sink = this.owner;
      // Small values fit into a single byte; larger ones get a tag and two bytes
      if (intValue < 63)
      {
        DefaultIntField intField = new DefaultIntField();
        intField.number = id;
        Int24Buffer buf = new Int24Buffer(6);
        intField.write(buf);
        buf.writeByte((byte) intValue);
        sink.handlePacket(AppConfigurator.escapeSysex(buf.data));
      }
      else
      {
        DefaultIntField intField = new DefaultIntField();
        intField.number = id;
        // Values of 63 or more use tag 211 and a big-endian short; for example, 300 is written as
        // 211, 0x01, 0x2C. Values below 63, negative ones included, are cast straight to one byte.
        Int24Buffer buf = new Int24Buffer(8);
        intField.write(buf);
        buf.writeByte((byte) 211);
        ReadWriteBuffer.BigEndian.writeShort(buf, intValue);
        sink.handlePacket(AppConfigurator.escapeSysex(buf.data));
      }
    }
    else if (value instanceof Float)
    {
      float floatValue = (Float) value;
      AbstractConnection<?, ?> sink = this.owner;
      DefaultIntField intField = new DefaultIntField();
      intField.number = id;
      Int24Buffer buf = new Int24Buffer(10);
      intField.write(buf);
      buf.writeByte((byte) 213);
      // The float's IEEE 754 bits are written big-endian at the current write position, and
      // skipWrite then moves the position past those 4 bytes.
      ReadWriteBuffer.BigEndian.writeIntAt(buf.data, buf.writePos, Float.floatToIntBits(floatValue));
      buf.skipWrite(4);
      sink.handlePacket(AppConfigurator.escapeSysex(buf.data));
    }
    else if (value instanceof String)
    {
      String text = (String) value;
      // Strings take one of three forms. An empty string gives tag 208 with no text, 1 to 63
      // characters go out as a serialized PrefixedStringBase, and longer strings use tag 209, a
      // length byte and the ASCII bytes. For example, a 100-character string fills a buffer of
      // 107.
      if (text.isEmpty())
      {
        AbstractConnection<?, ?> sink = this.owner;
        DefaultIntField intField = new DefaultIntField();
        intField.number = id;
        Int24Buffer buf = new Int24Buffer(6);
        intField.write(buf);
        buf.writeByte((byte) 208);
        sink.handlePacket(AppConfigurator.escapeSysex(buf.data));
      }
      else if (text.length() < 64)
      {
        PrefixedStringBase message = new PrefixedStringBase();
        message.extra = id;
        message.text = text;
        this.owner.handlePacket(AppConfigurator.serialize(message));
      }
      else
      {
        AbstractConnection<?, ?> sink = this.owner;
        DefaultIntField intField = new DefaultIntField();
        intField.number = id;
        Int24Buffer buf = new Int24Buffer(text.length() + 7);
        intField.write(buf);
        buf.writeByte((byte) 209);
        buf.writeByte((byte) text.length());
        buf.writeAll(text.getBytes(StandardCharsets.US_ASCII));
        sink.handlePacket(AppConfigurator.escapeSysex(buf.data));
      }
    }
  }

  public void handleMessage(Field2 frame, TypedValue content)
  {
    boolean isInfo = frame instanceof ParamInfo;
    if (isInfo)
    {
      ParamInfo info = (ParamInfo) frame;
      // Info frames are matched on their count field against the list map, and frames with no
      // matching list are dropped.
      ObservableList list = (ObservableList) this.paramsByKey.get(info.count);
      if (list != null)
      {
        content.value = info;
        list.getHost().applyParameterInfo(content);
      }
    }
    else
    {
      // Other frames are matched on extra against the slot map first.
      Slot slot = (Slot) this.paramsById.get(frame.extra);
      if (slot != null)
      {
        content.children[0] = frame;
        content.value = frame.getValue();
        slot.assign(content);
      }
      else if (this.paramsByKey.get(frame.extra) != null)
      {
        // A hash known only as a list, not as a slot, is answered with a tag-221 frame for the
        // same hash.
        int id = frame.extra;
        AbstractConnection<?, ?> sink = this.owner;
        DefaultIntField intField = new DefaultIntField();
        intField.number = id;
        Int24Buffer buf = new Int24Buffer(6);
        intField.write(buf);
        buf.writeByte((byte) 221);
        sink.handlePacket(AppConfigurator.escapeSysex(buf.data));
      }
    }

  }
}

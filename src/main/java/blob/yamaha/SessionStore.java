package blob.yamaha;

import blob.binding7.Slot;
import blob.connection3.AbstractConnection;
import blob.connection3.StateFlags;
import blob.control.ControlSink;
import blob.deviceclient.DeviceClient;
import blob.dispatch2.Registry;
import blob.frame.NameRecord;
import blob.frame.Record;
import blob.frame.Settings2;
import blob.frame.SizedRecord;
import blob.frame.TypedRecord;
import blob.keys.SceneKeys;
import blob.midi4.GrowableBuffer;
import blob.netheader.NetHeaderBase;
import blob.network6.AddressHolder;
import blob.network6.ResultHandler;
import blob.sync2.SyncController;
import blob.util2.StringUtils;
import blob.value.TypedValue;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Connection of the sessions whose parameters are element/sub/index triples and scene-library
 * records (routing15.RoutingModel), over a deviceclient.DeviceClient. A record from the console is
 * applied to the slot of its key; a slot the app changes goes out as a record of its key. Numbers
 * travel as five 7-bit groups (GrowableBuffer.encodeInt), text as its bytes.
 */
public final class SessionStore extends AbstractConnection<Registry, DeviceClient> implements ResultHandler {

   public final DeviceClient console;
   public final SceneController sync;
   public ControlSink processor;

   public SessionStore(DeviceClient client) {
      super(client);
      console = client;
      engine = new Registry() {
         @Override
         public <T> void register(Slot<T> slot) {
            send(slot.getKey(), SessionStore.encode(slot.get()));
         }
      };
      sync = new SceneController(this);
   }

   @Override
   public final void onStatus(StateFlags flags) {
      super.onStatus(flags);
      processor = host.createProcessor();
      sync.model = host;
      // Keys with fewer than three parts (unbound, or a hidden string's digits) name no record.
      HashMap keys = engine.snapshot();
      Iterator<Map.Entry> entries = keys.entrySet().iterator();
      while ( entries.hasNext() ) {
         String key = (String) entries.next().getKey();
         if ( key == null || key.indexOf('/') == key.lastIndexOf('/') ) {
            entries.remove();
         }
      }
      sync.setPending(keys);
      console.fallbackHandler = this;
      console.listener = this;
   }

   /**
    * The console's answer to the scene name record starts the key requests; a value record is
    * applied to its slot.
    */
   @Override
   public final void handle(Object item) {
      String key;
      byte[] value;
      if ( item instanceof NameRecord ) {
         new Thread(sync, "sync").start();
         return;
      }
      if ( item instanceof SizedRecord ) {
         SizedRecord record = (SizedRecord) item;
         key = NetHeaderBase.formatTriple(record.valueA, record.valueB, record.valueC);
         value = record.data;
      }
      else if ( item instanceof TypedRecord && ((TypedRecord) item).body instanceof TypedRecord.AttributeRecord ) {
         TypedRecord record = (TypedRecord) item;
         TypedRecord.AttributeRecord body = (TypedRecord.AttributeRecord) record.body;
         key = SceneKeys.entryKey(record.type, record.name, body.first, body.second, body.third, body.fourth);
         value = body.extra;
      }
      else {
         return;
      }
      Slot<?> slot = (Slot<?>) engine.registry.get(key);
      if ( slot == null ) {
         return;
      }
      TypedValue typedValue = new TypedValue(key);
      typedValue.value = decode(slot.get(), value);
      sync.accept(typedValue);
   }

   /**
    * Applies a value the console sent and frees its place in the sync.
    */
   public final void removeValue(TypedValue value) {
      sync.removeFinished(engine.resolve(value));
   }

   /**
    * Sends a value under its key: a '#' key as its scene-library record, another as a record of
    * its three numbers.
    */
   public final void send(String key, byte[] value) {
      if ( key == null ) {
         return;
      }
      Record record;
      if ( key.charAt(0) == '#' ) {
         record = SceneKeys.parseKey(key, value);
      }
      else {
         int[] ints = StringUtils.parseIntList(key, '/');
         SizedRecord sizedRecord = new SizedRecord(new Settings2());
         record = ints.length < 3 ? null : sizedRecord;
         if ( record != null ) {
            sizedRecord.valueA = ints[0];
            sizedRecord.valueB = ints[1];
            sizedRecord.valueC = ints[2];
            sizedRecord.data = value;
         }
      }
      if ( record != null ) {
         record.settings.flagA = 16;
         console.send(record);
      }
   }

   public static byte[] encode(Object value) {
      if ( value == null || value instanceof String ) {
         return value == null ? new byte[0] : ((String) value).getBytes(StandardCharsets.UTF_8);
      }
      int number;
      if ( value instanceof Boolean ) {
         number = (Boolean) value ? 1 : 0;
      }
      else if ( value instanceof Float ) {
         number = Float.floatToIntBits((Float) value);
      }
      else {
         number = ((Number) value).intValue();
      }
      byte[] data = new byte[5];
      GrowableBuffer.encodeInt(data, number);
      return data;
   }

   /**
    * The value of the type the slot holds now.
    */
   public static Object decode(Object current, byte[] data) {
      if ( current instanceof String || data.length != 5 ) {
         return new String(data, StandardCharsets.UTF_8);
      }
      int number = GrowableBuffer.decodeInt(data);
      if ( current instanceof Boolean ) {
         return number != 0;
      }
      return current instanceof Float ? (Object) Float.intBitsToFloat(number) : (Object) number;
   }

   @Override
   public final void handlePacket(byte[] data) {
      console.socket.send(data);
   }

   @Override
   public final AddressHolder getSink() {
      return new AddressHolder(console.socket.getRemoteAddress(), console.socket.getPort());
   }

   @Override
   public final SyncController getTimer() {
      return sync;
   }

   @Override
   public final ControlSink getStore() {
      return processor;
   }
}

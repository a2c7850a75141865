package blob.remote;

import blob.codecs.ValueCodec;
import blob.connection3.AbstractConnection;
import blob.dispatch2.WorkerRegistry;
import blob.messages2.MessageHeader;
import blob.messages2.ParameterListMessage;
import blob.mixsession.MixerBase;
import blob.network.Connection;
import blob.parameter.ParameterHolder;
import blob.binding7.Slot;
import blob.util2.StringUtils;

import java.util.ArrayList;

public final class DeviceParamSync extends WorkerRegistry {

    public Connection con;
    public final ParameterListMessage message = new ParameterListMessage();

    public DeviceParamSync() {
        super(180);
        message.payload = new MessageHeader();
    }

    @Override
    public final <T2> void register(Slot<T2> scope) {
        T2 value = scope.get();
        String key = scope.getKey();

        // Float values go to storeFloat, and every other value is sent at once through handle.
        if (value instanceof Float) {
            worker.write(scope, key);
        } else {
            handle(scope);
        }
    }

    @Override
    public final void setOwner(AbstractConnection<?, ?> c, MixerBase<?> context) {
        this.owner = c;
        // c must be a RemoteConnectionBase, or this cast throws.
        con = ((RemoteConnectionBase) c).handler;
    }

    @Override
    public final void handle(Slot<?> param) {
        ParameterHolder<?> p = (ParameterHolder) param;
        Object v = p.get();

        // the key holds the destination id and the parameter index
        int[] idx = StringUtils.parseIntList(p.getKey(), '/');
        // A key such as "12/3" gives destination 12 and parameter index 3. The key needs at least
        // two parts.
        int bid = idx[0];
        int pid = idx[1];

        // The single message object is reused, so building, sending and clearing all happen under
        // one lock. Each packet therefore carries exactly one parameter.
        synchronized (message) {
            ArrayList changed = message.parameters;
            ValueCodec codec = p.getCodec();
            ParameterListMessage.Parameter2 holder = new ParameterListMessage.Parameter2();
            holder.id = pid;
            holder.codec = codec;
            holder.value = codec.fromObject(v);
            changed.add(holder);
            MessageHeader header = (MessageHeader) message.payload;
            // The low 32 bits take bid without sign extension, bits 32 to 47 are kept, and higher
            // bits are cleared. For example, bid -1 becomes 0xFFFFFFFF in the low half.
            header.destination = bid & 0xFFFFFFFFL | header.destination & 0xFFFF00000000L;
            con.sendPacket(message);
            message.parameters.clear();
        }
    }
}

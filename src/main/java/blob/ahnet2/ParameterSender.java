/*
 * Turns slot values into packets sent by the device. The constructor registers three handlers
 * under the keys "s", "cfgSt" and "cfgBox". setOwner must run before any register call, because
 * sendParameter reads registry2 and device. A parameter path has the form name/type, where the
 * node name selects the node and the type must parse as an int.
 */
package blob.ahnet2;

import blob.remote2.ActionHandler;
import blob.bytes.ReadWriteBuffer;
import blob.connection3.AbstractConnection;
import blob.gld.ConsoleMessageHandler;
import blob.dispatch2.Registry;
import blob.drbox.DrBoxDevice;
import blob.dungeon.state.DungeonStateView;
import blob.loader.InstanceLoader;
import blob.mixsession.MixerBase;
import blob.packet4.Packet;
import blob.handlers2.PresetActionHandler;
import blob.binding7.Slot;
import blob.routing19.TransportAdapter;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.actions.AhnetSendMessageAction;
import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;

public final class ParameterSender extends Registry {

    public NodeRegistry registry2;

    public MixerBase<?> channel;

    public DrBoxDevice device;

    /**
     * Passes width -1, so an Integer value is sent as two bytes.
     */
    @Override
    public <T> void register(Slot<T> slot) {
        sendParameter(slot.getKey(), slot.get(), -1);
    }

    /**
     * The caller's i becomes the width, and the slot must be a ValueHolder or the cast throws.
     */
    @Override
    public void registerWith(int i, Slot slot) {
        ValueHolder valueHolder = (ValueHolder) slot;
        sendParameter(valueHolder.getKey(), valueHolder.value, i);
    }

    public ParameterSender() {
        TransportAdapter transportAdapter = new TransportAdapter(5, this);
        addHandler(new InstanceLoader<>("s", transportAdapter, AhnetSendMessageAction.class));
        PresetActionHandler presetActionHandler = new PresetActionHandler(5, this);
        addHandler(new InstanceLoader<>("cfgSt", presetActionHandler, AhnetBoxConfig.class));
        ActionHandler actionHandler = new ActionHandler(1, this);
        addHandler(new InstanceLoader<>("cfgBox", actionHandler, AhnetBoxConfig.class));
    }

    @Override
    public void setOwner(AbstractConnection<?, ?> connection, MixerBase<?> mixerBase) {
        this.owner = connection;
        this.channel = mixerBase;
        this.device = ((ConsoleMessageHandler) connection).handler;
        // The session's own slots register while it is built, before the connection's onStatus.
        this.registry2 = this.device.transport.nodes;
    }

    /**
     * Returns without sending for a path with no slash, an unknown node name, a node whose
     * getCurrent is negative, or a value of an unsupported class. A Float is truncated toward zero
     * and written as a big-endian 16-bit value, so 3.7f gives bytes 00 03. A Boolean becomes one
     * byte, 1 or 0. An Integer is one byte when width is 1 and two big-endian bytes otherwise. A
     * byte[] is used as the payload directly.
     */
    public void sendParameter(String path, Object value, int width) {
        // With limit 2, later slashes stay in the second part. For example, "a/5/x" gives "5/x",
        // and parseInt then throws NumberFormatException.
        String[] split = path.split("/", 2);
        if (split.length < 2) {
            return;
        }
        DungeonStateView node = (DungeonStateView) this.registry2.nodesByName.get(split[0]);
        if (node != null) {
            int current = node.getCurrent();
            if (current >= 0) {
                Packet packet = new Packet();
                int intValue;
                if (value instanceof Float) {
                    intValue = (int) ((Float) value).floatValue();
                    byte[] bArr = new byte[2];
                    packet.payload = bArr;
                    ReadWriteBuffer.BIG_ENDIAN.writeShortAt(bArr, 0, intValue);
                } else if (value instanceof Boolean) {
                    packet.payload = new byte[1];
                    packet.payload[0] = (byte) (((Boolean) value).booleanValue() ? 1 : 0);
                } else if (value instanceof Integer) {
                    intValue = (Integer) value;
                    if (width == 1) {
                        packet.payload = new byte[]{(byte) intValue};
                    } else {
                        byte[] bArr2 = new byte[2];
                        packet.payload = bArr2;
                        ReadWriteBuffer.BIG_ENDIAN.writeShortAt(bArr2, 0, intValue);
                    }
                } else if (value instanceof String) {
                    String text = (String) value;
                    byte[] bytes = text.getBytes();
                    // one extra zero byte terminates the string
                    byte[] bArr3 = new byte[(bytes.length + 1)];
                    packet.payload = bArr3;
                    System.arraycopy(bytes, 0, bArr3, 0, bytes.length);
                } else if (value instanceof byte[]) {
                    packet.payload = (byte[]) value;
                } else {
                    return;
                }
                // The node's getIndex goes into height and getCurrent into width.
                packet.height = node.getIndex();
                packet.width = current;
                // This parse runs after the payload is built, so a non-numeric type throws here
                // and nothing is sent.
                packet.type = Integer.parseInt(split[1]);
                this.device.sendPacket(packet);
            }
        }
    }

}

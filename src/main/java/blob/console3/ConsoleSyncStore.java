/*
 * Turns value slots into console requests. Slots arrive through register or handle, applyValue
 * turns them into name, colour or numeric parameter messages, and those go out through the
 * RelayClient taken in setOwner. The constructor installs three InstanceLoader handlers keyed
 * "dsp", "ins" and "rc", each tied to a DTO class and to a callback holding this store. setOwner
 * must run before any non-Float value is applied, since console stays null until then.
 */
package blob.console3;

import blob.f0.Dimens;

import java.util.HashSet;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.network.actions.InsertDto;
import org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.network.actions.SaveSceneDto;
import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

public final class ConsoleSyncStore extends blob.dispatch2.WorkerRegistry {
    public blob.relay.RelayClient console;

    public ConsoleSyncStore() {
        super(80);
        new HashSet<>();

        addHandler(new blob.loader.InstanceLoader<>
                ("dsp", new blob.remote2.TaggedCallback(18, this),
                        KeyDto.class));

        addHandler(new blob.loader.InstanceLoader<>
                ("ins", new blob.routing19.TransportAdapter(21, this),
                        InsertDto.class));

        addHandler(new blob.loader.InstanceLoader<>
                ("rc", new blob.handlers2.PresetActionHandler(22, this),
                        SaveSceneDto.class));
    }

    @Override
    public final <T> void register(blob.binding7.Slot<T> slot) {
        // Float values go to the inherited worker under the slot's full key; every other type is
        // sent at once through applyValue.
        if (slot.get() instanceof Float) {
            worker.write(slot, slot.getKey());
        } else {
            String fullKey = slot.getKey();
            applyValue(slot.get(), fullKey);
        }
    }

    @Override
    public final void put(blob.binding7.Slot<?> slot) {
        // Keys of the form "prefix,path" are stored under their path part.
        String path = slot.getKey();
        // A comma at position 0 is not treated as a separator. The split limit of 2 keeps any
        // later commas in the path. A slot with no key (an address the model has not, as the SQ
        // jack labels) is kept under null.
        if (path != null && path.indexOf(44) > 0) {
            String[] parts = path.split(",", 2);
            path = parts[1];
        }
        blob.binding7.Slot prev = (blob.binding7.Slot) registry.put(path, slot);
    }

    @Override
    public final void setOwner(blob.connection3.AbstractConnection<?, ?> connection, blob.mixsession.MixerBase<?> base) {
        this.owner = connection;
        // The connection is cast to ConsoleConnection and its handler to RelayClient, so any other
        // connection type fails here with a ClassCastException.
        console = (blob.relay.RelayClient) ((ConsoleConnection) connection).handler;
    }

    @Override
    public final void handle(blob.binding7.Slot<?> slot) {
        String fullKey = slot.getKey();
        applyValue(slot.get(), fullKey);
    }

    // Paths starting with '#' set channel names or colours; all others are sent as numeric parameter messages.
    public final void applyValue(Object object, String path) {
        // 35 is '#'. Each prefix is cut one character past its own length, so "#chName/1/5" leaves
        // "1/5", which gives kind 1 and index 5.
        if (path.charAt(0) == 35) {
            blob.router.MessageRouter router = this.console.codec;
            if (path.startsWith("#chName")) {
                String namePath = path.substring(8);
                int[] parts = blob.util2.StringUtils.parseIntList(namePath, '/');
                String name = (String) object;
                blob.scene3.TypedPacket nameMsg = router.parser.create(0);
                blob.scene3.NamedRecord nameData = (blob.scene3.NamedRecord) nameMsg.payload;
                nameData.kind = (byte) parts[0];
                nameData.index = parts[1];
                nameData.label = name;
                this.console.sendRequest(nameMsg);
            } else if (path.startsWith("#chCol")) {
                String colPath = path.substring(7);
                int[] colParts = blob.util2.StringUtils.parseIntList(colPath, '/');
                blob.scene3.TypedPacket colorMsg = router.parser.create(0x2);
                blob.scene3.ExtendedRecord colorData = (blob.scene3.ExtendedRecord) colorMsg.payload;
                colorData.kind = (byte) colParts[0];
                colorData.index = colParts[1];
                colorData.extraValue = (Integer) object;
                this.console.sendRequest(colorMsg);
            }
        } else {
            blob.messages4.SysexMessage msg = new blob.messages4.SysexMessage();
            int[] parts;
            // 44 is ','. With a comma, the bank comes from parseTrailingInt, and the numbers from
            // the first '/' on get a leading "0" so they land at the same indices as in the plain
            // form: "/3/4" becomes "0/3/4", giving [0, 3, 4].
            if (path.indexOf(44) > 0) {
                int bankVal = blob.util2.StringUtils.parseTrailingInt(path);
                // The bank is split big-endian over two bytes: 260 (0x104) gives first 1 and
                // second 4.
                msg.first = (byte) (bankVal >> 8 & 0xFF);
                msg.second = (byte) (bankVal & 0xFF);
                String rest = path.substring(path.indexOf(47));
                parts = blob.util2.StringUtils.parseIntList("0".concat(rest), '/');
            } else {
                parts = blob.util2.StringUtils.parseIntList(path, '/');
                int bankVal = parts[0];
                msg.first = (byte) (bankVal >> 8 & 0xFF);
                msg.second = (byte) (bankVal & 0xFF);
            }
            // parts[1] is read unconditionally, so every path carries at least a bank and one more
            // number; a missing third number leaves trackCount at 0.
            msg.sendCount = (byte) parts[1];
            msg.trackCount = 0;
            if (parts.length > 2) {
                msg.trackCount = (byte) parts[2];
            }
            // A fourth path number takes precedence over the value. Otherwise the value goes
            // through Dimens.toInt, and if that throws AppException, busCount keeps what the new
            // message started with and the message is still sent.
            if (parts.length > 3) {
                msg.busCount = parts[3];
            } else {
                try {
                    msg.busCount = Dimens.toInt(object);
                } catch (blob.exception.AppException ignore) {
                }
            }
            this.console.sendRequest(msg);
        }
    }
}

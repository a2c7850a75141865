/*
 * Variant decoder whose curve-table section is subscribed through the owner factory's routing
 * config instead of the scene node, and whose levels are decoded from unsigned raw values onto a
 * fixed scale.
 */
package blob.channels;

import blob.avantis.AvantisProtocolFactory;
import blob.avantis2.BaseConsole;
import blob.drbox.DrBoxDevice;
import blob.drbox.DrBoxStub;
import blob.codes2.ControlCodes;
import blob.pincode.ByteStream;
import blob.proto.ProtoTransport;
import blob.slider.routing.RoutedSlider;
import blob.dungeon.state.DungeonStateView;
import blob.pref.ValueHolder;

public class AltChannelDecoder extends ChannelDecoder {

    public AltChannelDecoder(BaseConsole context, AvantisProtocolFactory owner) {
        super(context, owner);
    }


    @Override
    public void disableSection(DrBoxDevice driver, DungeonStateView target) {
        // With no routing config, nothing is subscribed or released.
        ControlCodes info = ((AvantisProtocolFactory) this.owner).createRoutingConfig();
        if (info == null)
            return;

        driver.transport.unsubscribe(info, info.getThirdCode(), 0x1007);
    }

    @Override
    public void enableSection(DrBoxDevice driver, DungeonStateView target) throws DrBoxStub {
        ControlCodes info = ((AvantisProtocolFactory) this.owner).createRoutingConfig();
        if (info == null)
            return;

        ProtoTransport transport = driver.transport;
        int code = info.getThirdCode();
        int base = transport.addressOf(info);
        // Uses the same range form as group 6 in the base class. The range spans from the config's
        // third code to 0x1007 and starts at the config's transport address.
        transport.subscribeRange(info.getIndex(), base, code, 0x1007, true, false);
    }

    @Override
    public void readCurveTable() {
        ByteStream svc = this.buffer;
        // The header here is 126 bytes. Exactly levels.length values follow, with no trailing
        // skip.
        svc.skipRead(126);
        BaseConsole context = this.context;
        RoutedSlider dev = context.rta;
        if (dev == null) return;

        ValueHolder tmp = dev.valuesState;
        float[] levels = (float[]) tmp.value;
        int i, count = levels.length;

        for (i = 0; i < count; i++) {
            // Raw 27501 maps to 0, raw 0 maps to -120, and raw 65535 maps to about 166.
            levels[i] = ((svc.readShort() & 0xFFFF) / 27501f - 1f) * 120f;
        }
        tmp.set(levels, null);
    }
}

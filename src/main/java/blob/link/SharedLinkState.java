package blob.link;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.dsp.control.MediaStatusSource;
import blob.mixers2.MixerConsole;
import blob.param2.IntParam;
import blob.pref.StringValue;
import blob.pref.ValueHolder;
import blob.d4.SettingsCodec;

/**
 * Drive state that the three link transports of a console share: the USB flags of the console's
 * packed media status parameter as 0 (removed), 1 (preparing) or 2 (ready), with a display text.
 */
public final class SharedLinkState implements MediaStatusSource, Callback<Integer> {
    public final ValueHolder<Integer> status = new ValueHolder<>(2);
    public final StringValue statusText = ValueHolder.createString("");

    public SharedLinkState(MixerConsole console) {
        IntParam statusParam = new IntParam(console.registry, String.valueOf(4621), 0, 3, null);
        console.registry.put(statusParam);
        statusParam.addListener(this);
        onValueChanged(statusParam.value, null);
    }

    @Override
    public void onValueChanged(Integer value, Object source) {
        // The low byte carries the USB flags: bit 6 ready, bit 4 preparing.
        int usbByte = value & 255;
        int state = SettingsCodec.testBit(usbByte, 6) ? 2 : SettingsCodec.testBit(usbByte, 4) ? 1 : 0;
        this.status.transfer(state, source, this.status);
        String text = state == 2 ? "USB ready" : state == 1 ? "USB preparing..." : "USB removed";
        this.statusText.transfer(text, this, this.statusText);
    }

    @Override
    public Slot<String> getStatusText() {
        return statusText;
    }

    @Override
    public Slot<Integer> getStatus() {
        return status;
    }
}

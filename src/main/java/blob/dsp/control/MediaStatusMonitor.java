/*
 * Turns one packed status integer from the console into USB and SD card states and display texts.
 * The constructor registers an IntParam keyed by the text of 4621, listens to it, and runs an
 * update once with its current value so the holders are filled before any change. onValueChanged
 * takes the low byte for USB and the next byte for the SD card. It maps bits to state 0, 1 or 2
 * and pushes each state and its text into the public holders.
 */
package blob.dsp.control;

import blob.dispatch2.Registry;
import blob.mixer10.MixerConsole;
import blob.binding7.Callback;
import blob.param2.IntParam;
import blob.d4.SettingsCodec;
import blob.pref.StringValue;
import blob.pref.ValueHolder;

public final class MediaStatusMonitor implements Callback<Integer>
{
    /**
     * The states start at 2 and the texts start empty until the first update runs.
     */
    public final ValueHolder<Integer> sdCardStatus  = new ValueHolder<>(2);
    public final StringValue          sdCardText    = ValueHolder.createString("");
    public final ValueHolder<Integer> usbStatus     = new ValueHolder<>(2);
    public final StringValue          usbStatusText = ValueHolder.createString("");

    public MediaStatusMonitor(MixerConsole console)
    {
        Registry registry = console.registry;
        var statusParam = new IntParam(registry, String.valueOf(4621), 0, 3, null);
        console.registry.put(statusParam);
        statusParam.addListener(this);

        // Trigger initial update
        updateStatus(statusParam.value, null);
    }

    /**
     * Forwards straight to onValueChanged; the constructor uses it for the first call.
     */
    public void updateStatus(Integer value, Object source) { onValueChanged(value, source); }
    @Override
    public void onValueChanged(Integer value, Object source)
    {
        // value is unboxed, so a null value throws NullPointerException. For example, 0x0450 gives
        // USB byte 0x50 and SD byte 0x04.
        int usbByte = value & 255;
        int sdByte = (value >> 8) & 255;

        // Check USB status
        int usbStatus = 0;
        if (SettingsCodec.testBit(usbByte, 4))
        {
            usbStatus = 1;
        }
        // This check runs after the bit-4 check, so it wins when both bits are set. With neither
        // bit set, the state stays 0.
        if (SettingsCodec.testBit(usbByte, 6))
        {
            usbStatus = 2;
        }
        // The holder itself is passed as the last argument, together with the incoming source.
        this.usbStatus.transfer(usbStatus, source, this.usbStatus);
        applyStatusText(usbStatus, usbStatusText, "USB");

        // Check SD card status
        int sdStatus = 0;
        if (SettingsCodec.testBit(sdByte, 0))
        {
            sdStatus = 1;
        }
        // Same precedence as for USB: bit 2 overrides bit 0.
        if (SettingsCodec.testBit(sdByte, 2))
        {
            sdStatus = 2;
        }
        sdCardStatus.transfer(sdStatus, source, sdCardStatus);
        applyStatusText(sdStatus, sdCardText, "SD Card");
    }

    public void applyStatusText(int status, StringValue statusText, String deviceName)
    {
        // Only 0, 1 and 2 produce text, so any other status leaves the text unchanged. The text
        // transfer uses this monitor as its source, not the incoming source.
        if (status == 2)
        {
            statusText.transfer(deviceName + " ready", this, statusText);
        }
        else if (status == 1)
        {
            statusText.transfer(deviceName + " preparing...", this, statusText);
        }
        else if (status == 0)
        {
            statusText.transfer(deviceName + " removed", this, statusText);
        }
    }
}

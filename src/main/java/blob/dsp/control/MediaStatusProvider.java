/*
 * Adapts a MediaStatusMonitor to MediaStatusSource by exposing only its USB state and USB text.
 * The SD card values cannot be reached through this class.
 */
package blob.dsp.control;

import blob.binding7.Slot;

public final class MediaStatusProvider implements MediaStatusSource
{
    public final MediaStatusMonitor monitor;

    public MediaStatusProvider(MediaStatusMonitor monitor)
    {
        this.monitor = monitor;
    }

    @Override
    public Slot<String> getStatusText()
    {
        return monitor.usbStatusText;
    }

    @Override
    public Slot<Integer> getStatus()
    {
        return monitor.usbStatus;
    }
}

/*
 * Provides the USB filter list used when scanning devices; DEFAULT builds a new list on each call,
 * so a caller can change its copy without affecting others.
 */
package blob.usbmidi;

import java.util.ArrayList;

public abstract class DeviceFilters
{
    public static final DefaultDeviceFilters DEFAULT =new DefaultDeviceFilters();

    public static final class DefaultDeviceFilters extends DeviceFilters
    {
        public final ArrayList<DeviceFilter> getDeviceFilters()
        {
            ArrayList<DeviceFilter> list = new ArrayList<DeviceFilter>();
            // This entry fixes product 1 and interface class 3, with -1 as vendor, and the entries
            // after it fix only a vendor ID; UsbNetUtils.findEndpoint receives the list and
            // applies it.
            list.add(new DeviceFilter(-1, 1, 3));
            list.add(new DeviceFilter(0x499, -1, -1));
            list.add(new DeviceFilter(0x582, -1, -1));
            list.add(new DeviceFilter(0x7FD, -1, -1));
            list.add(new DeviceFilter(0x16D0, -1, -1));
            list.add(new DeviceFilter(0x3b0, -1, -1));
            list.add(new DeviceFilter(0x258F, -1, -1));
            list.add(new DeviceFilter(0x41E, -1, -1));
            list.add(new DeviceFilter(0x09E8, -1, -1));
            return list;
        }
    }
}

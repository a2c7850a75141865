/*
 * Assembles the network preferences. The LAN part is built field by field here, and the
 * access-point and station parts use classes chosen by the context setting "newAp". Each part
 * registers its own ConfigStore listener, and applyNetwork writes 1 into the slot at
 * "/-action/updnet".
 */
package blob.settings6;

import blob.config.ConfigStore;
import blob.config.Listener;
import blob.singleton.Singleton;
import blob.mixsession.MixerBase;
import blob.ipcontrol.IpAddressControl;
import blob.dispatch2.Sink;
import blob.binding7.Slot;

@Singleton("netSet")
public class NetworkSettings
{
    private final Slot<Integer> netUpdate;
    public final LanSettings lan;
    public final AccessPointSettings accessPoint;
    public final StationSettings station;

    public NetworkSettings(Sink edit, MixerBase<?> mixer)
    {
        netUpdate = mixer.dataSource.resourcePref(0, "/-action/updnet");

        LanSettings ethernet = new LanSettings();
        // ethernet becomes the listener for "/-prefs/lan"; its onIndexedValue reads mode, which is
        // assigned on the next line.
        edit.put(new ConfigStore("/-prefs/lan", ethernet));
        ethernet.mode = mixer.dataSource.resourcePref(0, "/-prefs/lan/mode");
        edit.put(ethernet.mode);
        ethernet.addr = new IpAddressControl("/-prefs/lan/addr", edit, mixer);
        ethernet.mask = new IpAddressControl("/-prefs/lan/mask", edit, mixer);
        ethernet.gateway = new IpAddressControl("/-prefs/lan/gateway", edit, mixer);
        lan = ethernet;



        // When "newAp" is absent or false, the plain classes are used, giving two access-point and
        // four station security options.
        if(mixer.context.settings.getBoolean("newAp", false))
        {
            accessPoint = new AccessPointWpaSettings(edit, mixer);
            station = new StationWpa3Settings(edit, mixer);
        }
        else
        {
            accessPoint = new AccessPointSettings(edit, mixer);
            station = new StationSettings(edit, mixer);
        }

    }

    public final void applyNetwork()
    {
        // Passes this object as the change source of the write.
        netUpdate.set(1, this);
    }

    public static final class LanSettings implements Listener
    {
        public Slot<Integer> mode;
        public IpAddressControl addr;
        public IpAddressControl mask;
        public IpAddressControl gateway;

        @Override
        public final void onIndexedValue(int index, String value)
        {
            Slot<Integer> m = mode;
            // Only index 1 is handled. The match is exact and case-sensitive, so "STATIC" gives 0,
            // "DHCP" gives 1 and "DHCPS" gives 2, and any other text leaves mode unchanged.
            switch (index)
            {
                case 1:
                    if (value.equals("STATIC"))
                    {
                        m.set(0, null);
                    }
                    else if (value.equals("DHCP"))
                    {
                        m.set(1, null);
                    }
                    else if (value.equals("DHCPS"))
                    {
                        m.set(2, null);
                    }
            }
        }
    }
}

/*
 * Keeps the station-mode network preferences under "/-prefs/is". The constructor registers this
 * object as the listener for that path, creates security, SSID, key and mode slots routed through
 * edit, and adds address, mask and gateway controls. onIndexedValue writes incoming text into
 * those slots, matching security against the option labels from getLabel, which subclasses may
 * widen.
 */
package blob.settings6;

import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.config.ConfigStore;
import blob.config.Listener;
import blob.param.curve.HasLabel;
import blob.mixsession.MixerBase;
import blob.ipcontrol.IpAddressControl;
import blob.param4.Parameter2;
import blob.dispatch2.Sink;
import blob.binding7.Slot;

public class StationSettings implements Listener, HasLabel
{
    public final Slot<Integer> security;
    public final Slot<String> ssid;
    public final Slot<String> key;
    public final Slot<Integer> mode;
    public final IpAddressControl addr;
    public final IpAddressControl mask;
    public final IpAddressControl gateway;

    public StationSettings(Sink edit, MixerBase<?> mixer)
    {
        edit.put(new ConfigStore("/-prefs/is", this));
        // Security defaults to a fixed 3, which is WPA2 in getLabel here, whatever options a
        // subclass adds.
        security = mixer.dataSource.intPref("/-prefs/is/security", 3, this);
        edit.route(1, security);
        ssid = mixer.dataSource.stringPref("/-prefs/is/ssid", "");
        edit.route(1, ssid);
        // There is no validator here, unlike the access-point key.
        key = mixer.dataSource.stringPref("/-prefs/is/key", "");
        edit.route(1, key);
        mode = mixer.dataSource.resourcePref(0, "/-prefs/is/mode");
        edit.route(1, mode);
        addr = new IpAddressControl("/-prefs/is/addr", edit, mixer);
        mask = new IpAddressControl("/-prefs/is/mask", edit, mixer);
        gateway = new IpAddressControl("/-prefs/is/gateway", edit, mixer);
    }

    @Override
    public final void onIndexedValue(int index, String value)
    {
        // Index 1 is a security label, 2 the SSID, 3 the key and 4 the addressing mode; the
        // address controls are not handled here.
        switch (index)
        {
            case 1:
                Slot<Integer> sec = security;
                for (Option o : sec.getParameter().getOptions())
                {
                    // Labels are matched case-insensitively, and the return skips the fallback to
                    // option 0 below.
                    if (o.getValue().equalsIgnoreCase(value))
                    {
                        sec.set(o.order, null);
                        return;
                    }
                }
                // unknown label: fall back to the first option
                sec.set(0, null);
                break;
            case 2:
                ssid.set(value, null);
                break;
            case 3:
                key.set(value, null);
                break;
            case 4:
                // Only the exact text "DHCP" selects 1; "STATIC", "dhcp" or anything else selects
                // 0.
                boolean dhcp = "DHCP".equals(value);
                Slot<Integer> m = mode;
                if (dhcp)
                {
                    m.set(1, null);
                }
                else
                {
                    m.set(0, null);
                }
                break;
        }
    }

    @Override
    public Parameter2 getLabel()
    {
        // Builds a new four-option slider on each call, with each option's order equal to its
        // index.
        Option options[] = new Option[4];
        options[0] = new Option("Open", 0, 0);
        options[1] = new Option("WEP", 1, 1);
        options[2] = new Option("WPA", 2, 2);
        options[3] = new Option("WPA2", 3, 3);
                
        return new SteppedSlider("Security", options);
    }
}

/*
 * Keeps the access-point preferences under "/-prefs/ap". The constructor registers this object as
 * the indexed-value listener for that path, then creates security, SSID, key and channel slots
 * from the mixer's data source and routes each one through edit. Incoming text values arrive at
 * onIndexedValue and are written into the matching slot, with security chosen by option label. The
 * security choices come from getLabel, which the constructor calls before any subclass constructor
 * body runs.
 */
package blob.settings6;

import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.config.ConfigStore;
import blob.config.Listener;
import blob.param.curve.HasLabel;
import blob.mixsession.MixerBase;
import blob.param4.Parameter2;
import blob.dispatch2.Sink;
import blob.binding7.Slot;
import blob.validate.MinLengthValidator;

public class AccessPointSettings implements Listener, HasLabel
{
    public final Slot<Integer> security;
    public final Slot<String> ssid;
    public final Slot<String> key;
    public final Slot<Integer> channel;

    public AccessPointSettings(Sink edit, MixerBase<?> mixer)
    {
        edit.put(new ConfigStore("/-prefs/ap", this));
        // Security defaults to the last choice, and this object is passed as the HasLabel, so a
        // subclass can widen the choices by overriding getLabel.
        security = mixer.dataSource.intPref("/-prefs/ap/security", getLabel().getOptions().length - 1, this);
        edit.route(1, security);
        ssid = mixer.dataSource.stringPref("/-prefs/ap/ssid", "");
        edit.route(1, ssid);
        // Only the key slot gets a MinLengthValidator; the SSID accepts any string, including its
        // empty default.
        key = mixer.dataSource.stringPref("/-prefs/ap/key", "", new MinLengthValidator());
        edit.route(1, key);
        channel = mixer.dataSource.resourcePref(1, "/-prefs/ap/channel");
        edit.route(1, channel);
    }

    @Override
    public final void onIndexedValue(int index, String value)
    {
        // Index 1 is a security label, 2 the SSID, 3 the key and 4 the channel number; other
        // indices are ignored.
        switch (index)
        {
            case 1:
                Slot<Integer> sec = security;
                // Labels are matched case-insensitively against the slot's options, so "wep"
                // selects the option with order 1.
                for (Option o : sec.getParameter().getOptions())
                {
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
                // A non-numeric value makes parseInt throw NumberFormatException, and the channel
                // is left unchanged.
                Integer v = Integer.parseInt(value);
                channel.set(v, null);
                break;
        }
    }

    @Override
    public Parameter2 getLabel()
    {
        // Builds a new two-option slider on each call, and each option's order equals its array
        // index. With these two options the constructor's default security is 2 - 1 = 1, which is
        // "WEP".
        Option options[] = new Option[2];
        options[0] = new Option("Open", 0, 0);
        options[1] = new Option("WEP", 1, 1);
                
        return new SteppedSlider("Security", options);
    }
}

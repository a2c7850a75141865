/*
 * Access-point settings whose security choices grow to Open, WEP, WPA and WPA2. Because the
 * superclass constructor sizes its default from getLabel, the default security here becomes 4 - 1
 * = 3, which is WPA2.
 */
package blob.settings6;

import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.mixsession.MixerBase;
import blob.param4.Parameter2;
import blob.dispatch2.Sink;

public final class AccessPointWpaSettings extends AccessPointSettings
{
    public AccessPointWpaSettings(Sink edit, MixerBase mixer)
    {
        super(edit, mixer);
    }
              
    @Override
    public final Parameter2 getLabel()
    {
        Option options[] = new Option[4];
        options[0] = new Option("Open", 0, 0);
        options[1] = new Option("WEP", 1, 1);
        options[2] = new Option("WPA", 2, 2);
        options[3] = new Option("WPA2", 3, 3);
                
        return new SteppedSlider("Security", options);
    }
}

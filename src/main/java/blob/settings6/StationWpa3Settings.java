/*
 * Station settings that add WPA3 as a fifth security option with order 4. The label match in
 * onIndexedValue then accepts "WPA3", while the default stays at 3, which is WPA2.
 */
package blob.settings6;

import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.mixsession.MixerBase;
import blob.param4.Parameter2;
import blob.dispatch2.Sink;

public final class StationWpa3Settings extends StationSettings
{
    public StationWpa3Settings(Sink edit, MixerBase mixer)
    {
        super(edit, mixer);
    }

    @Override
    public final Parameter2 getLabel()
    {
        Option options[] = new Option[5];
        options[0] = new Option("Open", 0, 0);
        options[1] = new Option("WEP", 1, 1);
        options[2] = new Option("WPA", 2, 2);
        options[3] = new Option("WPA2", 3, 3);
        options[4] = new Option("WPA3", 4, 4);
                
        return new SteppedSlider("Security", options);
    }
}

/*
 * A library entry for a channel strip that, besides the name kept by LibraryItem, stores an
 * integer setting parsed from indexed value 4.
 */
package blob.library;

import blob.dispatch2.Sink;
import blob.config.ConfigStore;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;

public final class ChannelStrip extends LibraryItem
{
    public static final String[] FX_NAMES = {"+48V", "Delay", "Lowcut", "Gate", "PEQ", "Dyn"};

    public static final String[] SECTION_NAMES = {"Headamp", "Config", "Gate", "Dyn", "PEQ", "Sends"};

    public Slot<Integer> intSetting;

    @Override
    public void onIndexedValue(int key, String value)
    {
        // Runs first for every key, so key 2 still updates the name before the switch below.
        super.onIndexedValue(key, value);

        switch (key)
        {
            case 4:
                // intSetting must be assigned before a key-4 value arrives; LibraryInfo binds it
                // to the entry's "/flags" pref right after construction.
                this.intSetting.set(ConfigStore.toInteger(value), null);
                break;
        }
    }

    // constructor
    public ChannelStrip(int channelIndex, String strippath, MixerBase mix, Sink sink, int routeId)
    {
        super(channelIndex, strippath, mix, sink, routeId);
    }
}

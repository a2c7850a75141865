/*
 * A library entry for an effect that keeps indexed value 4 as an integer, drops value 3, and
 * passes every other key to LibraryItem.
 */
package blob.library;

import blob.dispatch2.Sink;
import blob.config.ConfigStore;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;

public final class FxStrip extends LibraryItem
{
    public Slot<Integer> intSetting;

    @Override
    public void onIndexedValue(int key, String value)
    {
        switch (key)
        {
            case 3:
                // Key 3 never reaches LibraryItem.
                break;

            case 4:
                // LibraryInfo binds intSetting to the entry's "/type" pref, so it must be set
                // before key 4 arrives.
                this.intSetting.set(ConfigStore.toInteger(value), null);
                break;

            default:
                super.onIndexedValue(key, value);
        }
    }

    // constructor
    public FxStrip(int fxIndex, String path, MixerBase console, Sink sink, int routeId)
    {
        super(fxIndex, path, console, sink, routeId);
    }
}

/*
 * Holds four boolean link slots that its creator assigns after construction. Incoming text values
 * at indices 1 to 4 go to preamp, EQ, dynamics and fader-mute through EffectTypeAdapter.putByKey,
 * and other indices are ignored.
 */
package blob.settings6;

import blob.config.Listener;
import blob.effects16.EffectTypeAdapter;
import blob.binding7.Slot;

public final class LinkSettings implements Listener
{
    /**
     * These fields stay null until they are assigned; SystemSettings sets all four before it
     * registers this listener.
     */
    public Slot<Boolean> preamp;
    public Slot<Boolean> eq;
    public Slot<Boolean> dynamics;
    public Slot<Boolean> faderMute;

    @Override
    public final void onIndexedValue(int index, String value)
    {
        switch (index)
       {
            case 1:
                EffectTypeAdapter.putByKey(value, preamp, null);
                break;
            case 2:
                EffectTypeAdapter.putByKey(value, eq, null);
                break;
            case 3:
                EffectTypeAdapter.putByKey(value, dynamics, null);
                break;
            case 4:
                EffectTypeAdapter.putByKey(value, faderMute, null);
                break;
        }
    }
}

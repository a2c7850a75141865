/*
 * A RoutedSlider carrying the type, source and enabled slots that SettingsBuilder fills in and its
 * bindings read and write.
 */
package blob.sources2;

import blob.mixsession.MixerBase;
import blob.slider.routing.RoutedSlider;
import blob.binding7.Slot;

public final class SessionParams extends RoutedSlider
{
    public Slot<Integer> sourceParam;
    public Slot<Integer> typeParam;
    public Slot<Boolean> enabledParam;

    public SessionParams()
    {
        super(null, 0);
        throw null;
    }

    public SessionParams(MixerBase mixer, int id)
    {
        super(mixer, id);
    }
}

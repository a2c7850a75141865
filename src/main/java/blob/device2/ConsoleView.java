/*
 * A RoutedSlider for one console channel index; the constructor only forwards both arguments.
 */
package blob.device2;

import blob.mixsession.MixerBase;
import blob.slider.routing.RoutedSlider;

public final class ConsoleView extends RoutedSlider
{
    public ConsoleView(MixerBase console, int index)
    {
        super(console, index);
    }
}

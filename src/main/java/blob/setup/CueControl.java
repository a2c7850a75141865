/*
 * Keeps the cue mode as an integer preference, registered with the mixer's scheduler and watched
 * by a ControlUpdater. It also defines the two-step "Cue" slider with the choices Additive (0) and
 * Exclusive (1). When the mode changes, the mixer layout is enabled only for mode 1.
 */
package blob.setup;

import blob.surface.ControlUpdater;
import blob.param4.Parameter2;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.dynamics10.ProcessorFactory;
import blob.mixsession.MixerBase;
import blob.paths3.PathBuilder;
import blob.singleton.Singleton;
import blob.binding7.Slot;

@Singleton("con")
public class CueControl
{
    public final Slot<Integer> cueMode;

    public CueControl(MixerBase<?> mixerBase, PathBuilder parameters)
    {
        // The preference key is Setup/Cue/Mode and it defaults to 0, which the slider lists as
        // Additive.
        cueMode = mixerBase.dataSource.intPref("Setup/Cue/Mode", 0, new ProcessorFactory(8));
        mixerBase.scheduler.register(cueMode);
        cueMode.addListener(new ControlUpdater(8, mixerBase));
    }
    public static void onModeChanged(MixerBase mixerBase, Integer mode, Object value)
    {
        applyMode(mixerBase, mode, value);
    }
    public static SteppedSlider getCueDefinition()
    {
        // The cast holds because createCueDefinition always builds a SteppedSlider.
        return (SteppedSlider)createCueDefinition();
    }
    private static Parameter2 createCueDefinition()
    {
        final Option[] cuOps = new Option[]
        {
                new Option("Additive", 0, 0),
                new Option("Exclusive", 1, 1),
        };
        return new SteppedSlider("Cue", cuOps);
    }

    private static void applyMode(MixerBase mixerBase, Integer mode, Object value)
    {
        // Only mode 1 (Exclusive) enables the layout; 0 and any other number disable it. A null
        // mode throws NullPointerException when it is unboxed.
        mixerBase.layout.setEnabled(mode.intValue() == 1, true);
    }
}

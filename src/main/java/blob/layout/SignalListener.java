/*
 * Callback for a selectable item that receives an equalizer together with the source module and
 * its mixer.
 */
package blob.layout;

import blob.equalizer7.EqualizerBase;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.ui.SelectListener;

public interface SignalListener extends SelectListener
{
    public void onSignal(
        EqualizerBase eq, ProcessorModule source, MixerBase<?> sourceModel);
}

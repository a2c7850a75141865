/*
 * Callback for a selectable item that takes an int listener and is told when a source's routing
 * changes.
 */
package blob.layout;

import blob.listeners.IntListener;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.ui.SelectListener;

public interface RoutingListener extends SelectListener
{
    public void setListener(IntListener listener);

    public void onRouteChanged(
        ProcessorModule source, MixerBase<?> sourceModel);
}

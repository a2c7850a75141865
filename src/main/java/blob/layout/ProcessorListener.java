/*
 * Callback for a selectable item that receives a value holder along with the source module and its
 * mixer model.
 */
package blob.layout;

import blob.equalizer7.ValueHolder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.model.Node2;
import blob.ui.SelectListener;

public interface ProcessorListener<T extends Node2> extends SelectListener
{
    public void onProcessed(
        ValueHolder<T> holder, ProcessorModule source, MixerBase<?> sourceModel);
}

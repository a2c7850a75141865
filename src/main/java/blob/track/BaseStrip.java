/*
 * Abstract base for strip widgets inside a gesture actor group. setActive is a no-op, and each
 * subclass implements bindState to attach a container node, a processor module and a mixer
 * session.
 */
package blob.track;

import blob.gesture.SimpleActorGroup;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.listeners.SoloListener;

public abstract class BaseStrip<T extends ContainerNode> extends SimpleActorGroup  implements SoloListener {


    @Override
    public void setActive(boolean active) {
        // strips ignore this
    }

    public BaseStrip(ActivityNavigator context) {
        super(context);
    }

    public abstract void bindState(ContainerNode container, ProcessorModule processorModel, MixerBase<?> mixerBase);
}

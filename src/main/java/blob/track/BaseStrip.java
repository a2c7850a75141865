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

    /**
     * Receives the container to show, with the processor module and the mixer state it belongs to.
     * Subclasses name this method in several ways; each name hands on to the next, round to
     * bindState, so a call under any name reaches the one that the subclass writes.
     */
    public void bindState(ContainerNode container, ProcessorModule processorModel, MixerBase<?> mixerBase) {
        updateNode(container, processorModel, mixerBase);
    }

    public void updateNode(ContainerNode container, ProcessorModule processorModel, MixerBase<?> mixerBase) {
        bindSettings(container, processorModel, mixerBase);
    }

    public void bindSettings(ContainerNode container, ProcessorModule processorModel, MixerBase<?> mixerBase) {
        applySettings(container, processorModel, mixerBase);
    }

    public void applySettings(ContainerNode container, ProcessorModule processorModel, MixerBase<?> mixerBase) {
        bindNode(container, processorModel, mixerBase);
    }

    public void bindNode(ContainerNode container, ProcessorModule processorModel, MixerBase<?> mixerBase) {
        applyState(container, processorModel, mixerBase);
    }

    public void applyState(ContainerNode container, ProcessorModule processorModel, MixerBase<?> mixerBase) {
        bindParams(container, processorModel, mixerBase);
    }

    public void bindParams(ContainerNode container, ProcessorModule processorModel, MixerBase<?> mixerBase) {
        bindModule(container, processorModel, mixerBase);
    }

    public void bindModule(ContainerNode container, ProcessorModule processorModel, MixerBase<?> mixerBase) {
        bind(container, processorModel, mixerBase);
    }

    public void bind(ContainerNode container, ProcessorModule processorModel, MixerBase<?> mixerBase) {
        update(container, processorModel, mixerBase);
    }

    public void update(ContainerNode container, ProcessorModule processorModel, MixerBase<?> mixerBase) {
        onRouteChanged(container, processorModel, mixerBase);
    }

    public void onRouteChanged(ContainerNode container, ProcessorModule processorModel, MixerBase<?> mixerBase) {
        handle(container, processorModel, mixerBase);
    }

    public void handle(ContainerNode container, ProcessorModule processorModel, MixerBase<?> mixerBase) {
        configure(container, processorModel, mixerBase);
    }

    public void configure(ContainerNode container, ProcessorModule processorModel, MixerBase<?> mixerBase) {
        bindState(container, processorModel, mixerBase);
    }
}

/*
 * Processor panel whose processor widget is a DynamicsGroupStrip. The class is left open so
 * subclasses such as ExtendedSourcePanel can swap that widget while keeping the inherited binding
 * and layout.
 */
package blob.editor.mixer;

import blob.equalizer7.EqualizerBase;
import blob.layout.ProcessorListener;
import blob.mixer28.AbstractMixerScreen;
import blob.nodetype.NodeType;
import blob.screen.ActivityNavigator;
import blob.track.DynamicsGroupStrip;
import blob.ui3.Widget;

public class SourcePanel<T extends Widget & ProcessorListener<EqualizerBase>> extends ProcessorPanel<T> {
    public SourcePanel(ActivityNavigator context, NodeType config) {
        super(context, config);
    }

    @Override
    public T createProcessor() {
        ((AbstractMixerScreen)content.factory).engine.getClass();
        //noinspection unchecked
        return (T) new DynamicsGroupStrip(context, 2);
    }
}

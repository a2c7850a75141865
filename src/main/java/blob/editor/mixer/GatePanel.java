/*
 * Processor panel with the fixed label "Gate" and a GateGroupStrip as processor. ProcessorPanel
 * reads labelText during construction, so the constant replaces the config's label, while the
 * inherited bindModel still looks up its container by the config tag.
 */
package blob.editor.mixer;

import blob.equalizer7.EqualizerBase;
import blob.layout.ProcessorListener;
import blob.mixer28.AbstractMixerScreen;
import blob.nodetype.NodeType;
import blob.screen.ActivityNavigator;
import blob.track.GateGroupStrip;
import blob.ui3.Widget;

public final class GatePanel<T extends Widget & ProcessorListener<EqualizerBase>> extends ProcessorPanel<T> {
    public GatePanel(ActivityNavigator context, NodeType config) {
        super(context, config);
    }

    @Override
    public final String labelText() {
        return "Gate";
    }

    @Override
    public final T createProcessor() {
        ((AbstractMixerScreen)content.factory).engine.getClass();
        //noinspection unchecked
        return (T) new GateGroupStrip(context, 2);
    }
}

/*
 * Effect panel variant bound to the module's second equalizer model, eq2, with a GeqGroup as its
 * processor widget. It hides when eq2 is absent; otherwise it binds the label to the model's
 * enabled flag and routes the module to the processor.
 */
package blob.editor.mixer;

import blob.equalizer7.EqualizerModel;
import blob.eqpanel2.GeqGroup;
import blob.layout.RoutingListener;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.nodetype.NodeType;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class ValuePanel<T extends Widget & RoutingListener> extends EffectPanel<T> {
    public ValuePanel(ActivityNavigator context, NodeType config) {
        super(context, config);
    }

    @Override
    public final void bindModel(ProcessorModule slot, MixerBase<?> binding) {
        boolean accepted = acceptSlot(slot);
        if (!accepted) return;
        EqualizerModel eff = slot.eq2;
        if (eff == null) visible = false;
        else {
            labelCtl.bindSource(eff.enabled);
            processor.onRouteChanged(slot, binding);
            // Visibility is set only after the processor has taken the new route.
            visible = true;
        }

    }

    @Override
    public final T createProcessor() {
        ((AbstractMixerScreen)content.factory).engine.getClass();
        //noinspection unchecked
        return (T) new GeqGroup(context, 2);
    }
}

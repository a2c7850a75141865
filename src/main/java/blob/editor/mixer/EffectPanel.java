/*
 * Panel for a module's first equalizer model. The processor widget from createProcessor fills the
 * tab, inset by the tab's corner radius, and a label lamp bound to the model's enabled flag sits
 * in the corner. When the module has no such model the panel hides, and render draws the tab,
 * processor and label only while visible.
 */
package blob.editor.mixer;

import blob.equalizer7.EqualizerModel;
import blob.eqpanel2.PeqPanel;
import blob.channelview.Indicator;
import blob.layout.RoutingListener;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.nodetype.NodeType;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public class EffectPanel<T extends Widget & RoutingListener> extends BasePanel {
    public final T processor;
    public final Indicator labelCtl;

    public EffectPanel(ActivityNavigator context, NodeType config) {
        super(context, config);
        this.labelCtl = new Indicator(this.context, config.label);
        this.processor = createProcessor();
        this.addChild(processor);
        this.addChild(labelCtl);
    }

    @Override
    public final void updateLayout() {
        tabView.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        float rad = tabView.cornerShape.radiusTopLeft;
        float rad2 = rad * 2;
        // Inset by one radius on each side; e.g. radius 8 on a 300 by 120 panel leaves 284 by 104.
        processor.setBounds(boundsX + rad, boundsY + rad,
                boundsWidth - rad2, boundsHeight - rad2);
        paintHighlight(labelCtl);
    }

    @Override
    public void bindModel(ProcessorModule slot, MixerBase<?> binding) {
        boolean accepted = acceptSlot(slot);
        if (!accepted) return;
        EqualizerModel eff = slot.eq1;
        if (eff == null) visible = false;
        else {
            labelCtl.bindSource(eff.enabled);
            processor.onRouteChanged(slot, binding);
            visible = true;
        }

    }

    /**
     * Called from the constructor before subclass fields are set, so overrides may rely only on
     * base state; the cast to T is unchecked.
     */
    public T createProcessor() {
        ((AbstractMixerScreen) content.factory).engine.getClass();
        //noinspection unchecked
        return (T) new PeqPanel(context, 2);
    }

    @Override
    public final void render(BatchRenderer pass, float alpha) {
        if (!visible) return;
        tabView.render(pass, alpha);
        processor.render(pass, alpha);
        labelCtl.render(pass, alpha);
    }
}

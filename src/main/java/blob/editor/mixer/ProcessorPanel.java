/*
 * Base for panels that show an equalizer-style container found under the module's node by the
 * config's tag. The processor widget from createProcessor sits in the center with a bar-graph
 * fader on its right, and a label lamp goes in the top-left corner. bindModel hides the panel when
 * no EqualizerBase is found; otherwise it passes the module and mixer to the processor with this
 * panel as value source, feeds the fader the container's state and binds the label to the
 * container's enabled flag. getValue repeats the lookup against the last bound module.
 */
package blob.editor.mixer;

import blob.equalizer7.EqualizerBase;
import blob.equalizer7.ValueHolder;
import blob.meter4.BarGraph;
import blob.channelview.Indicator;
import blob.layout.ProcessorListener;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.SplitLayout;
import blob.layout4.PaddingLayout;
import blob.overlay.Overlay;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.nodetype.NodeType;
import blob.param.curve.ParamCurveSet;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.ui3.Widget;

import java.util.ArrayList;

public abstract class ProcessorPanel<T extends Widget & ProcessorListener<EqualizerBase>> extends BasePanel implements ValueHolder {
    public final T processor;
    public final BarGraph fader;
    public final Indicator labelCtl;
    public ProcessorModule current;

    public ProcessorPanel(ActivityNavigator context, NodeType config) {
        super(context, config);
        this.fader = new BarGraph(context, ParamCurveSet.LINEAR_SCALE, false);
        // The fader is offset by 40% of the scale factor; e.g. 1.5 gives 0.6.
        float w = Dimens.scaleFactor * 0.4f;
        fader.position.x = w;
        // labelText and createProcessor run here, before subclass constructors, so overrides
        // cannot depend on subclass fields.
        this.labelCtl = new Indicator(this.context, labelText());
        this.processor = createProcessor();
        this.addChild(processor);
        this.addChild(fader);
        this.addChild(labelCtl);
    }

    @Override
    public final void updateLayout() {
        BorderLayout box = new BorderLayout(Dimens.spacing);
        ArrayList list = new ArrayList<>();
        T proc = processor;
        list.add(proc);
        box.centerChild = proc;
        box.rightChild = fader;
        ArrayList cells = new ArrayList<>();
        float pad = Dimens.spacing;
        cells.add(box);
        ColumnLayout frame = new ColumnLayout(0.0f, 0);
        frame.alignment = 2;
        frame.alignment = 0;
        PaddingLayout padding = new PaddingLayout((Overlay) cells.get(0));
        padding.setPadding(pad);
        padding.measure();
        frame.addChild(new SplitLayout(padding, tabView));
        frame.measure();
        float w = frame.size.x;
        frame.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        paintHighlight(labelCtl);
    }

    @Override
    public final void bindModel(ProcessorModule module, MixerBase<?> mixer) {
        boolean accepted = acceptSlot(module);
        if (!accepted) return;
        this.current = module;
        DataModelNode container = module.node.findChildContainer(config.tag);
        // A container of any other type counts as missing and hides the panel.
        EqualizerBase eff = !(container instanceof EqualizerBase) ? null : (EqualizerBase) container;
        if (eff == null) visible = false;
        else {
            processor.onProcessed(this, module, mixer);
            fader.setSource(eff.state);
            labelCtl.bindSource(eff.getEnabled());
            visible = true;
        }

    }

    @Override
    public final void paintChildren(BatchRenderer pass) {
        if (!visible) return;
        fader.render(pass, 1.0f);
        labelCtl.render(pass, 1.0f);
    }

    public String labelText() {
        return config.label;
    }

    @Override
    public final Object getValue() {
        // Requires an earlier accepted bindModel; current is null before that.
        DataModelNode container = current.node.findChildContainer(config.tag);
        return !(container instanceof EqualizerBase) ? null : (EqualizerBase) container;
    }

    public abstract T createProcessor();

    @Override
    public final void render(BatchRenderer pass, float alpha) {
        // The fader and label are drawn by paintChildren, not here.
        if (!visible) return;
        tabView.render(pass, alpha);
        processor.render(pass, alpha);
    }
}

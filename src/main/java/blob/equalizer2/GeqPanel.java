package blob.equalizer2;

import blob.binding7.Slot;
import blob.equalizer7.EqualizerModel;
import blob.equalizer7.EqualizerSource;
import blob.f0.Dimens;
import blob.layout4.AlignLayout;
import blob.layout4.ExpandLayout;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.slider.view.FixedDualSlider;
import blob.track.BaseStrip;
import blob.ui3.Widget;
import blob.util2.Supplier;

import java.util.ArrayList;

/**
 * Graphic EQ view of one channel: one control per level of the GEQ that stateMap gives for the
 * channel. A mapped node that is no GEQ itself (the GEQ mode holder) shows the channel's eq2.
 */
public class GeqPanel extends BaseStrip<EqualizerModel> {
    public final Supplier.Mapper<ContainerNode, ProcessorModule> stateMap;
    public final ArrayList<Widget> controls = new ArrayList<>();
    public ProcessorModule selection;

    public GeqPanel(ActivityNavigator context, Supplier.Mapper<ContainerNode, ProcessorModule> stateMap) {
        super(context);
        this.stateMap = stateMap;
    }

    /**
     * A slider on the band's level.
     */
    public Widget createControl(Slot<Float> level) {
        FixedDualSlider slider = new FixedDualSlider(context);
        slider.bindModel(level);
        return slider;
    }

    @Override
    public void updateLayout() {
        ExpandLayout row = new ExpandLayout(Dimens.unit, 0);
        for (Widget control : controls)
            row.addChild(control);
        row.asLayout();
        new AlignLayout(row).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final void bindState(ContainerNode container, ProcessorModule module, MixerBase<?> mixer) {
        selection = module;
        ContainerNode node = stateMap.get(module);
        EqualizerSource geq = node instanceof EqualizerSource ? (EqualizerSource) node : module.eq2;
        // The controls of the last bound GEQ are released before the new ones are made.
        removeChildren(controls);
        controls.clear();
        if (geq == null) {
            visible = false;
            return;
        }
        for (Slot<Float> level : geq.getLevels()) {
            Widget control = createControl(level);
            controls.add(control);
            addChild(control);
        }
        visible = true;
        if (boundsWidth > 0) updateLayout();
    }
}

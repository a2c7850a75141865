package blob.equalizer2;

import blob.binding4.FloatToStringProperty;
import blob.binding7.Slot;
import blob.f0.Dimens;
import blob.layout4.ColumnLayout;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;
import blob.util2.Supplier;

/**
 * Compact graphic EQ view: the GEQ's band levels as a column of value texts.
 */
public final class BandListPanel extends GeqPanel {

    public BandListPanel(ActivityNavigator context, Supplier.Mapper<ContainerNode, ProcessorModule> stateMap) {
        super(context, stateMap);
    }

    /**
     * A text that follows the band's level.
     */
    @Override
    public final Widget createControl(Slot<Float> level) {
        TextLabel label = new TextLabel(context, "");
        label.setTextSource(new FloatToStringProperty(level));
        return label;
    }

    @Override
    public final void updateLayout() {
        ColumnLayout column = new ColumnLayout(Dimens.unit, 0);
        for (Widget control : controls)
            column.addChild(control);
        column.asLayout();
        column.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }
}

/*
 * Holds the state PanelBuilder fills in and, as listener on the selected property, makes the owner
 * module show the band group when the display index is 23 or the float series otherwise.
 */
package blob.effects22;

import blob.binding4.NotBinding;
import blob.console5.ControlHelpers;
import blob.equalizer3.Equalizer;
import blob.equalizer7.IndexedEqualizer;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.property.NumberProperty;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class SelectionModel extends DataModelNode implements IndexedEqualizer, Callback {

    public final ProcessorModule owner;
    /**
     * Raw list of the per-channel float slots that PanelBuilder adds, in channel order.
     */
    public final ArrayList items = new ArrayList();
    public NumberProperty selected;
    public NotBinding layout;
    public Equalizer group;
    public FloatSeries series;

    public SelectionModel(ProcessorModule owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(Object sender, Object value) {
        Integer newValue = (Integer) sender;
        // Display index 23 shows the band group, any other the series view.
        if (ControlHelpers.getDisplayIndex(selected) == 23) {
            owner.setEq2(group);
        } else {
            owner.setEq2(series);
        }
    }

    @Override
    public Slot<Integer> getIndex() {
        // Null until PanelBuilder.build assigns it.
        return selected;
    }
}

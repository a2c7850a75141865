/*
 * Contract for a sidechain input: exported tap and source slots, plus filter settings and the
 * option descriptors a label is built from.
 */
package blob.dynamics2;

import blob.mixer19.ParameterOption;
import blob.equalizer3.EqualizerSettings;
import blob.model.ContainerNode;
import blob.d5.Holder;
import blob.param.curve.HasLabel;
import blob.propertytree.ExportedProperty;
import blob.binding7.Slot;

public interface SidechainSource
        extends ContainerNode,
                HasLabel {

    @ExportedProperty(chKey="tap")
    Slot<Integer> getTap();
    @ExportedProperty(chKey="src")
    Slot<Integer> getSource();
    EqualizerSettings getFilters();

    Holder<ParameterOption>[]
            getParameterDescriptors();
}

/*
 * Reports a node's default filter type, filled only when the node is a Band whose gain calculator
 * is non-null.
 */
package org.dranevik.mixingstation.api.dto.console;

import blob.markers.MethodTag;
import blob.equalizer3.Band;
import blob.equalizer3.GainCalculator;
import blob.annotations2.FieldBinding;
import blob.model.Node2;

public class NodeDefinitionDtoV2 {

    public NodeDefinitionDtoV2(Node2 node) {
        // For any other node, or for a Band with no calculator, defaultFilterType stays null,
        // which is why the field is a boxed Integer.
        if (node instanceof Band) {
            Band band = (Band) node;
            GainCalculator calc = band.getGainCalc();
            if (calc != null) {
                this.defaultFilterType = calc.getFilterType(band.getIndex(), band);
            }
        }
    }

    public NodeDefinitionDtoV2() {
    }

    @MethodTag.FieldTag
    @FieldBinding
    public Integer defaultFilterType;

}

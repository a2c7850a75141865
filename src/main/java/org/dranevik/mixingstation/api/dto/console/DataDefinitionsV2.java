/*
 * Describes one node as either a value converter or a node definition.
 */
package org.dranevik.mixingstation.api.dto.console;

import blob.markers.MethodTag;
import blob.annotations2.FieldBinding;
import blob.model.Node2;
import blob.binding7.Slot;

public class DataDefinitionsV2 {

    @MethodTag.FieldTag
    @FieldBinding
    public NodeDefinitionDtoV2 node;

    @MethodTag.FieldTag
    @FieldBinding
    public ValueConverterDtoV2 value;

    public void set(Node2 node) {
        Slot<?> binding = node.getValueBinding();
        // Nodes with a value binding fill only value, and all others fill only node; the other
        // field is left as it was.
        if (binding != null) {
            this.value = new ValueConverterDtoV2(binding);
        } else {
            this.node = new NodeDefinitionDtoV2(node);
        }
    }

}

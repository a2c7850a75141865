/*
 * Holds only the path given for a node definition.
 */
package org.dranevik.mixingstation.api.dto.console;

import blob.annotations2.FieldBinding;
import blob.model.Node2;

public class NodeDefinitionDto {
    public NodeDefinitionDto(String path, Node2 node) {
        this.path = path;
    }

    @FieldBinding
    public String path;
}

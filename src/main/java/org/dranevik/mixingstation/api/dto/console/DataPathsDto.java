/*
 * Builds a tree of data paths under a node, keeping only children whose model has flag bit 0x20:
 * leaves and bound children go into val by key, and the others go into child as nested trees.
 */
package org.dranevik.mixingstation.api.dto.console;

import blob.annotations2.FieldBinding;
import blob.model.Node2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataPathsDto {

    public DataPathsDto(Node2 root) {
        this.name = root.getNodeName();
        for (Node2 node : root.getChildren()) {
            if ((node.getModel().flags & 0x20) != 0) {
                if (node.getValueBinding() != null || node.getModel().isLeaf()) {
                    this.val.add(node.getKey());
                } else {
                    DataPathsDto dto = new DataPathsDto(node);
                    // Since the nested constructor nulls empty collections, only subtrees with at
                    // least one value or child are kept.
                    if (dto.val != null || dto.child != null) {
                        this.child.put(node.getKey(), new DataPathsDto(node));
                    }
                }
            }
        }
        // An empty list or map ends as null.
        if (this.child.isEmpty()) {
            this.child = null;
        }
        if (this.val.isEmpty()) {
            this.val = null;
        }
    }

    public DataPathsDto() {
    }

    @FieldBinding
    public Map<String, DataPathsDto> child = new HashMap<>();

    @FieldBinding
    public List<String> val = new ArrayList<>();

    @FieldBinding
    public String name;

}

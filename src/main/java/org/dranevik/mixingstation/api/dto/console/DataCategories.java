/*
 * Mirrors a tree of ChannelNode categories as CategoryDto objects, keeping their order and
 * nesting, with each description looked up through Strings by the node's key.
 */
package org.dranevik.mixingstation.api.dto.console;

import blob.category.ChannelNode;
import blob.strings2.Strings;
import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class DataCategories {

    public DataCategories(ChannelNode[] categories) {
        for (ChannelNode node : categories) {
            this.categories.add(new CategoryDto(node));
        }
    }

    public static class CategoryDto {
        public CategoryDto(ChannelNode node) {
            this.id = node.id;
            this.name = node.name;
            this.description = Strings.get(node.key);
            // Children are converted depth-first by recursion, so the DTO tree has the same shape
            // as the node tree.
            for (ChannelNode child : node.children) {
                this.children.add(new CategoryDto(child));
            }
        }

        @FieldBinding
        public final List<CategoryDto> children = new ArrayList<>();

        @FieldBinding
        public int id;

        @FieldBinding
        public String name;

        @FieldBinding
        public String description;

    }

    @FieldBinding
    public final List<CategoryDto> categories = new ArrayList<>();
}

/*
 * Stores one layer: its name, a list of layer items, a type, a color, a color mode and visibility,
 * defaulting to an empty name, an empty mutable list, color mode 0 and visible.
 */
package org.dranevik.mixingstation.core.data.console.layer.dto;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class LayerDto{
    @FieldBinding("name")                           public String name = "";
    @FieldBinding("items")                          public List<LayerItemDto> items = new ArrayList<>();
    @FieldBinding("layerType")                      public int layerType;
    @FieldBinding("color")                          public int color;
    @FieldBinding("colorMode")                      public int colorMode = 0;
    @FieldBinding("visible")                        public boolean visible = true;
}

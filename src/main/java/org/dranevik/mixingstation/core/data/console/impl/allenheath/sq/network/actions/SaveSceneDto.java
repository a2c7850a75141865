/*
 * Holds a scene name and its index, bound to keys n and i.
 */
package org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.network.actions;

import blob.annotations2.FieldBinding;

public class SaveSceneDto {
    @FieldBinding("n") public String name;
    @FieldBinding("i") public int index;
}

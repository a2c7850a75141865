/*
 * Holds a scene index and name, bound to keys i and n.
 */
package org.dranevik.mixingstation.core.data.console.impl.mackie.dl32s.network.actions;

import blob.annotations2.FieldBinding;

public class SceneActionDto {
    @FieldBinding("i") public int index;
    @FieldBinding("n") public String name;
}

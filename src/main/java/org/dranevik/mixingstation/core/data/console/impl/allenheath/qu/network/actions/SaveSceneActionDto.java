/*
 * Holds a scene name, a scene index and an update flag, each bound to a one-letter key.
 */
package org.dranevik.mixingstation.core.data.console.impl.allenheath.qu.network.actions;

import blob.annotations2.FieldBinding;

public class SaveSceneActionDto {
    @FieldBinding("n") public String name;
    @FieldBinding("i") public int sceneIndex;
    @FieldBinding("u") public boolean update;
}

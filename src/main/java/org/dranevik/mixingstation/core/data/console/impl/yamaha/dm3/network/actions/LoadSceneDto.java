/*
 * Holds a scene number as a string, bound to key sn.
 */
package org.dranevik.mixingstation.core.data.console.impl.yamaha.dm3.network.actions;

import blob.annotations2.FieldBinding;

public class LoadSceneDto {
    @FieldBinding("sn") public String sceneNumber;
}

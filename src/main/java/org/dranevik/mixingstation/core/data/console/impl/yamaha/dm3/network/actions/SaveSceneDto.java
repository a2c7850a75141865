/*
 * Adds a scene name and comment, bound to n and c, to the scene number inherited from
 * LoadSceneDto.
 */
package org.dranevik.mixingstation.core.data.console.impl.yamaha.dm3.network.actions;

import blob.annotations2.FieldBinding;

public class SaveSceneDto extends LoadSceneDto {
    @FieldBinding("n") public String name;
    @FieldBinding("c") public String comment;
}

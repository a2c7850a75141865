/*
 * Holds a file name and a numeric id, bound to keys n and i.
 */
package org.dranevik.mixingstation.core.data.console.impl.presonus.studiolive.network.actions;

import blob.annotations2.FieldBinding;

public class FileRequestActionDto {
    @FieldBinding("n") public String name;
    @FieldBinding("i") public int id;
}

/*
 * Holds a folder and a file name as strings, bound to keys d and f.
 */
package org.dranevik.mixingstation.core.data.console.impl.yamaha.dm3.network.actions;

import blob.annotations2.FieldBinding;

public class FileDto {
    @FieldBinding("d") public String folder;
    @FieldBinding("f") public String file;
}

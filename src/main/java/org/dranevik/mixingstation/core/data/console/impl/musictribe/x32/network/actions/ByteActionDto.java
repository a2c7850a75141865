/*
 * Carries one raw byte array, bound to key d.
 */
package org.dranevik.mixingstation.core.data.console.impl.musictribe.x32.network.actions;

import blob.annotations2.FieldBinding;

public class ByteActionDto {
    @FieldBinding("d") public byte[] data;
}

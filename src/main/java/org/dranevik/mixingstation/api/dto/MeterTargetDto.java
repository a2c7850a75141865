/*
 * Names a meter source by an integer type and an index.
 */
package org.dranevik.mixingstation.api.dto;

import blob.annotations2.FieldBinding;

public class MeterTargetDto {
    @FieldBinding
    public int type;
    @FieldBinding
    public int index;
}

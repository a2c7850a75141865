package org.dranevik.mixingstation.core.data.console.layer.dto;

import blob.annotations2.FieldBinding;

/**
 * Holds a send id and an enabled flag, bound to keys sendId and enabled.
 */
public class MixTargetDto {
    @FieldBinding("sendId")         public int sendId;
    @FieldBinding("enabled")        public boolean enabled;
}

package org.dranevik.mixingstation.api.dto.network;

import blob.annotations2.FieldBinding;
import blob.markers.MethodTag;

/**
 * mixTarget defaults to -1 and consoleId to 0; subclasses inherit both.
 */
public class BaseConsoleStartDto {

    /** The selected console ID */
    @MethodTag.FieldTag
    @FieldBinding
    public long consoleId;

    /** The mix target */
    @MethodTag.FieldTag
    @FieldBinding
    public int mixTarget = -1;
}

/*
 * Selects the console type for a mixer search by consoleId, defaulting to zero.
 */
package org.dranevik.mixingstation.api.dto.network;

import blob.annotations2.FieldBinding;
import blob.markers.MethodTag;

public class StartMixerSearchDto {

    @MethodTag.FieldTag
    @FieldBinding
    public int consoleId = 0;

}

/*
 * Adds a model id, defaulting to -1, to the console id for offline mode.
 */
package org.dranevik.mixingstation.api.dto.network;

import blob.markers.MethodTag;

public class StartOfflineModeDto extends StartMixerSearchDto {
    @MethodTag.FieldTag
    public int modelId = -1;

    @Deprecated
    public String model;
}

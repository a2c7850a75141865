/*
 * Shared item that adds an integer feature bitmap as a bound field.
 */
package org.dranevik.protocols.web.backend.dto;

import blob.annotations2.FieldBinding;

public class AppSettingDto extends SharedItemDto {

    @FieldBinding
    public int featureBitmap;

}

/*
 * Holds one bound success flag, which is false unless it is set.
 */
package org.dranevik.protocols.web.backend.dto.license;

import blob.annotations2.FieldBinding;

public class DisableResponseDto {

    @FieldBinding
    public boolean success;

}

/*
 * Carries one license string, bound under the explicit name "license".
 */
package org.dranevik.protocols.web.backend.dto.license;

import blob.annotations2.FieldBinding;

public class ActivationResponseDto {

    @FieldBinding("license")
    public String license;

}

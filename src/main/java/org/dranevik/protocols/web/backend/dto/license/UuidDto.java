/*
 * Single bound field holding a uuid string.
 */
package org.dranevik.protocols.web.backend.dto.license;

import blob.annotations2.FieldBinding;

public class UuidDto {

    @FieldBinding
    public String uuid;
}

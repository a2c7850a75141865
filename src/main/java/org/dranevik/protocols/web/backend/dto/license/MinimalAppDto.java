/*
 * App reference reduced to a single bound name field.
 */
package org.dranevik.protocols.web.backend.dto.license;

import blob.annotations2.FieldBinding;

public class MinimalAppDto {

    @FieldBinding
    public String name;
}

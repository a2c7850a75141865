/*
 * Single bound field holding an email string.
 */
package org.dranevik.protocols.web.backend.dto.license;

import blob.annotations2.FieldBinding;

public class PreCreateCustomerDto {

    @FieldBinding
    public String email;

}

/*
 * Six bound strings grouped for purchase validation: email, hwid, token, user id, product id and
 * store.
 */
package org.dranevik.protocols.web.backend.dto.license;

import blob.annotations2.FieldBinding;

public class AndroidIapValidationDto {

    @FieldBinding
    public String email;

    @FieldBinding
    public String hwid;

    @FieldBinding
    public String token;

    @FieldBinding
    public String userId;

    @FieldBinding
    public String productId;

    @FieldBinding
    public String store;

}

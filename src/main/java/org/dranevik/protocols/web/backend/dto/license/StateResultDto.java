/*
 * Result for one uid: an isActive flag plus renewed and renewalError strings.
 */
package org.dranevik.protocols.web.backend.dto.license;

import blob.annotations2.FieldBinding;

public class StateResultDto {

    @FieldBinding
    public String uid;

    @FieldBinding
    public boolean isActive;

    @FieldBinding
    public String renewed;

    @FieldBinding
    public String renewalError;
}

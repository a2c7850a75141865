/*
 * License state for one uid and hwid, with a long expiry value and a renew flag.
 */
package org.dranevik.protocols.web.backend.dto.license;

import blob.annotations2.FieldBinding;

public class LicenseStateDto {

    @FieldBinding
    public String uid;

    @FieldBinding
    public String hwid;

    @FieldBinding
    public long ownExpiryDate;

    @FieldBinding
    public boolean renew;
}

/*
 * Bound pair of strings, uid and hwid, used for a device request.
 */
package org.dranevik.protocols.web.backend.dto.license;

import blob.annotations2.FieldBinding;

public class DisableDeviceRequestDto {

    @FieldBinding
    public String uid;

    @FieldBinding
    public String hwid;
}

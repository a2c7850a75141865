/*
 * Bound email and hwid strings plus a jws list, which starts empty rather than null.
 */
package org.dranevik.protocols.web.backend.dto.license;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class IosIapValidationDto {

    @FieldBinding
    public String email;

    @FieldBinding
    public String hwid;

    @FieldBinding
    public List<String> jws = new ArrayList<>();

}

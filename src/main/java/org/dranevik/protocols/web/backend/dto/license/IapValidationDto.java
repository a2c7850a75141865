/*
 * Plain holder of six public, mutable string fields, each marked with the same annotation.
 */
package org.dranevik.protocols.web.backend.dto.license;

import codeBlob.ca.b;

public class IapValidationDto {
    @b
    public String token;

    @b
    public String store;

    @b
    public String hwid;

    @b
    public String email;

    @b
    public String productId;

    @b
    public String userId;
}

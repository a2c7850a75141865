package org.dranevik.mixingstation.api.dto.console.security;

import blob.serialization.JsonField;

/**
 * Login reply; success is the only field it serializes.
 */
public class LoginReplyDto {
    @JsonField
    public boolean success; // successfully authenticated
}

/*
 * Carries the console's login reply as one bound flag saying whether authentication succeeded.
 */
package org.dranevik.mixingstation.api.dto.console.security;

import blob.annotations2.FieldBinding;

public class LoginReplyDto {
    @FieldBinding
    public boolean success; // successfully authenticated
}

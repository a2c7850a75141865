/*
 * Carries a user name and password pair for a console login.
 */
package org.dranevik.mixingstation.api.dto.console.security;

import blob.annotations2.FieldBinding;

public class LoginRequestDto {

    @FieldBinding
    public String user;

    @FieldBinding
    public String password;
}

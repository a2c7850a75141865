/*
 * Bound user and password pair; its only constructor requires both values, so the class has no
 * no-argument constructor.
 */
package org.dranevik.protocols.web.backend.dto;

import blob.annotations2.FieldBinding;

public class LoginDto {

    @FieldBinding
    public String user;

    @FieldBinding
    public String password;

    public LoginDto(String user, String password) {
        this.user = user;
        this.password = password;
    }
}

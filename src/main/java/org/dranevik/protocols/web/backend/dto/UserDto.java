/*
 * User record with a name, an email, a flag for whether that email is confirmed, and an integer
 * permission value.
 */
package org.dranevik.protocols.web.backend.dto;

import blob.annotations2.FieldBinding;

public class UserDto {

    @FieldBinding
    public String name;

    @FieldBinding
    public String email;

    @FieldBinding
    public boolean emailConfirmed;

    @FieldBinding
    public int permission;
}

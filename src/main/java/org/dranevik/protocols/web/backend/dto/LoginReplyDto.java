/*
 * User record extended with a long end value and an sid string.
 */
package org.dranevik.protocols.web.backend.dto;

import blob.annotations2.FieldBinding;

public class LoginReplyDto extends UserDto {

    @FieldBinding
    public long end;

    @FieldBinding
    public String sid;


}

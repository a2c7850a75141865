/*
 * Describes a user by name, email, an int permission value and an emailConfirmed flag;
 * LoginReplyDto extends it and SharedItemDto uses it as owner.
 */
package org.dranevik.web.backend.dto;

import codeBlob.ca.b;

public class UserDto
{
  @b
  public String name;

  @b
  public String email;

  @b
  public int permission;

  @b
  public boolean emailConfirmed;
}

/*
 * Carries a login result: the UserDto fields plus a long end value and a sid string.
 */
package org.dranevik.web.backend.dto;

import codeBlob.ca.b;

public class LoginReplyDto extends UserDto
{
  @b
  public long end;

  @b
  public String sid;
}

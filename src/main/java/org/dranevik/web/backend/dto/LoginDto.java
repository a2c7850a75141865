/*
 * Carries a user and password pair, both set once through the only constructor.
 */
package org.dranevik.web.backend.dto;

import codeBlob.ca.b;

public class LoginDto
{
  @b
  public String user;

  @b
  public String password;

  public LoginDto( String user, String password )
  {
    this.user     = user;
    this.password = password;
  }
}

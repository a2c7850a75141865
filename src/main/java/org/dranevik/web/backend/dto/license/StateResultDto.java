/*
 * Records, for one license uid, whether that license is active.
 */
package org.dranevik.web.backend.dto.license;

import codeBlob.ca.b;

public class StateResultDto
{
  @b
  public String uid;

  @b
  public boolean isActive;
}

/*
 * Pairs a license uid with an hwid string.
 */
package org.dranevik.web.backend.dto.license;

import codeBlob.ca.b;

public class LicenseStateDto
{
  @b
  public String uid;

  @b
  public String hwid;
}

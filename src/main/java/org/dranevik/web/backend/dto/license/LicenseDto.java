/*
 * Describes one license by a numeric id and its feature, reference and uid strings.
 */
package org.dranevik.web.backend.dto.license;

import codeBlob.ca.b;

public class LicenseDto
{
  @b
  public long id;

  @b
  public String feature;

  @b
  public String reference;

  @b
  public String uid;
}

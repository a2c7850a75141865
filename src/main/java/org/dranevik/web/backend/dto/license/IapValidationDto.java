/*
 * Gathers the fields for an in-app purchase validation: store, hwid, email, userId, productId and
 * token, all kept as strings.
 */
package org.dranevik.web.backend.dto.license;

import codeBlob.ca.b;

public class IapValidationDto
{
  @b
  public String store;

  @b
  public String hwid;

  @b
  public String email;

  @b
  public String userId;

  @b
  public String productId;

  @b
  public String token;
}

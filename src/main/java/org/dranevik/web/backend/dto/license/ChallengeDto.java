/*
 * Holds a single request string for a challenge.
 */
package org.dranevik.web.backend.dto.license;

import codeBlob.ca.b;

public class ChallengeDto
{
  @b
  public String request;
}

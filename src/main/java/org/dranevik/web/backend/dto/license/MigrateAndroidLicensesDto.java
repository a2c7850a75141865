/*
 * Gathers a validationKey, a features list, email, hardwareId and response string; features has no
 * initialiser, so it stays null until set.
 */
package org.dranevik.web.backend.dto.license;

import codeBlob.ca.b;

import java.util.List;

public class MigrateAndroidLicensesDto
{
  @b
  public String validationKey;

  @b
  public List<String> features;

  @b
  public String email;

  @b
  public String hardwareId;

  @b
  public String response;
}

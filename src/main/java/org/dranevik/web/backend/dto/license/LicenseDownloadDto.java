/*
 * Holds a list of license strings that starts empty rather than null.
 */
package org.dranevik.web.backend.dto.license;

import codeBlob.ca.b;

import java.util.ArrayList;
import java.util.List;

public class LicenseDownloadDto
{
  @b
  public List<String> licenses = new ArrayList<>();
}

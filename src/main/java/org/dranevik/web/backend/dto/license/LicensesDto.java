/*
 * Holds a long count next to a list of LicenseDto items; the list starts empty, and nothing here
 * ties count to the list's size.
 */
package org.dranevik.web.backend.dto.license;

import codeBlob.ca.b;

import java.util.ArrayList;
import java.util.List;

public class LicensesDto
{
  @b
  public long count;

  @b
  public List<LicenseDto> items = new ArrayList<>(0);
}

/*
 * Holds LicenseStateDto entries in a final list, so the list itself cannot be replaced and callers
 * must fill it in place.
 */
package org.dranevik.web.backend.dto.license;

import codeBlob.ca.b;

import java.util.ArrayList;
import java.util.List;

public class LicenseStatesDto
{
  @b
  public final List<LicenseStateDto> states = new ArrayList<>();
}

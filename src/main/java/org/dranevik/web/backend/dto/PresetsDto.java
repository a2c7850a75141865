/*
 * Holds a list of PresetDto items that starts empty rather than null.
 */
package org.dranevik.web.backend.dto;

import codeBlob.ca.b;

import java.util.ArrayList;
import java.util.List;

public class PresetsDto
{
  @b
  public List<PresetDto> items = new ArrayList<>();
}

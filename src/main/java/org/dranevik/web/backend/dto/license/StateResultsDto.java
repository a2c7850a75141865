/*
 * Holds StateResultDto entries in a list that starts empty rather than null.
 */
package org.dranevik.web.backend.dto.license;

import codeBlob.ca.b;

import java.util.ArrayList;
import java.util.List;

public class StateResultsDto
{
  @b
  public List<StateResultDto> states = new ArrayList<>();
}

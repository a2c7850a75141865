/*
 * Holds the releases list of AppVersionDto entries, which starts empty rather than null.
 */
package org.dranevik.web.backend.dto.update;

import codeBlob.ca.b;

import java.util.ArrayList;
import java.util.List;

public class AppVersionsDto
{
  public @b List<AppVersionDto> releases = new ArrayList<>();
}

/*
 * Pairs an AppVersionsDto payload with an error string; data starts as an empty AppVersionsDto,
 * while error stays null unless set.
 */
package org.dranevik.web.backend.dto;

import codeBlob.ca.b;

import org.dranevik.web.backend.dto.update.AppVersionsDto;

public class PackageInfoDto
{
  public @b AppVersionsDto data  = new AppVersionsDto();
  public @b String         error;
}

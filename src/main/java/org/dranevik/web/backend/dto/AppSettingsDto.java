/*
 * Wraps a list of AppSettingDto entries that starts empty rather than null, so callers can add to
 * it or iterate it without a null check.
 */
package org.dranevik.web.backend.dto;

import codeBlob.ca.b;

import java.util.ArrayList;
import java.util.List;

public class AppSettingsDto
{
  @b
  public List<AppSettingDto> settings = new ArrayList<>();
}

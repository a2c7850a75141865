/*
 * Describes a preset as a shared item tied to a console by consoleId and consoleModel, with both a
 * type and a typeStr string.
 */
package org.dranevik.web.backend.dto;

import codeBlob.ca.b;

public class PresetDto extends SharedItemDto
{
  @b
  public int consoleId;

  @b
  public String consoleModel;

  @b
  public String type;

  @b
  public String typeStr;
}

/*
 * Holds one app setting: the shared-item fields inherited from SharedItemDto plus an int
 * featureBitmap.
 */
package org.dranevik.web.backend.dto;

import codeBlob.ca.b;

public class AppSettingDto extends SharedItemDto
{
  @b
  public int featureBitmap;
}

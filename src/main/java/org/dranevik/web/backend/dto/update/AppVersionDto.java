/*
 * Describes one app version by id, version string, long versionCode and its ReleaseTrackDto; track
 * starts as a new empty object, so it is never null after construction.
 */
package org.dranevik.web.backend.dto.update;

import codeBlob.ca.b;

public class AppVersionDto
{
  public @b long            id;
  public @b String          version;
  public @b long            versionCode;
  public @b ReleaseTrackDto track = new ReleaseTrackDto();
}

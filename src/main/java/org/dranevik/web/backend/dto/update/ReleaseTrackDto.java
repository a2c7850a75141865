/*
 * Names a release track by a long id and a string name.
 */
package org.dranevik.web.backend.dto.update;

import codeBlob.ca.b;

public class ReleaseTrackDto
{
  public @b long   id;
  public @b String name;
}

/*
 * Holds the common fields of shared items: id, name, description, owner, publicAccess flag,
 * rating, revision, and the created and updated long values. AppSettingDto and PresetDto both
 * extend it.
 */
package org.dranevik.web.backend.dto;

import codeBlob.ca.b;

public class SharedItemDto
{
  @b
  public long created;

  @b
  public String description;

  @b
  public long id;

  @b
  public String name;

  @b
  public UserDto owner;

  @b
  public boolean publicAccess;

  @b
  public float rating;

  @b
  public int revision;

  @b
  public long updated;
}

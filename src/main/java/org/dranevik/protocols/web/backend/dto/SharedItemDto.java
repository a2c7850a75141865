/*
 * Base record that AppSettingDto and PresetDto extend. It holds the id, name and description, the
 * owning user, a revision number, long created and updated values, a public access flag and a
 * float rating.
 */
package org.dranevik.protocols.web.backend.dto;

import blob.annotations2.FieldBinding;

public class SharedItemDto {

    @FieldBinding
    public long id;

    @FieldBinding
    public String name;
    
    @FieldBinding
    public String description;

    @FieldBinding
    public UserDto owner;

    @FieldBinding
    public int revision;

    @FieldBinding
    public long created;

    @FieldBinding
    public long updated;

    @FieldBinding
    public boolean publicAccess;

    @FieldBinding
    public float rating;
}

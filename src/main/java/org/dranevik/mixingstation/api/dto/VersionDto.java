package org.dranevik.mixingstation.api.dto;

import blob.mapping.JsonField;

/**
 * JSON holder for a version name and its numeric code.
 */
public class VersionDto {

    @JsonField
    public String version;

    @JsonField
    public long versionCode;
}

/*
 * Serializable pair of a version name and its numeric code.
 */
package org.dranevik.mixingstation.api.dto;

import blob.annotations2.FieldBinding;

public class VersionDto {

    @FieldBinding
    public String version;

    @FieldBinding
    public long versionCode;
}

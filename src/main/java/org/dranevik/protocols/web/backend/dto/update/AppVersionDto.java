/*
 * Describes one release by id, version text, numeric version code and a track that starts as an
 * empty ReleaseTrackDto.
 */
package org.dranevik.protocols.web.backend.dto.update;

import blob.annotations2.FieldBinding;

public class AppVersionDto {

    @FieldBinding
    public long id;

    @FieldBinding
    public String version;
    @FieldBinding
    public long versionCode;

    @FieldBinding
    public ReleaseTrackDto track = new ReleaseTrackDto();
}

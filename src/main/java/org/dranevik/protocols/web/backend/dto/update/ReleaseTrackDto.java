/*
 * Names a release track by its numeric id and name.
 */
package org.dranevik.protocols.web.backend.dto.update;

import blob.annotations2.FieldBinding;

public class ReleaseTrackDto {

    @FieldBinding
    public long id;

    @FieldBinding
    public String name;
}

/*
 * Wraps a list of AppVersionDto releases; the list starts empty, not null.
 */
package org.dranevik.protocols.web.backend.dto.update;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class AppVersionsDto {

    @FieldBinding
    public List<AppVersionDto> releases = new ArrayList<>();
}

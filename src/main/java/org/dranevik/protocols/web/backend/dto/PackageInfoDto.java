/*
 * Holds an error string and app version data; the data object starts non-null.
 */
package org.dranevik.protocols.web.backend.dto;

import blob.annotations2.FieldBinding;

import org.dranevik.protocols.web.backend.dto.update.AppVersionsDto;

public class PackageInfoDto {

    @FieldBinding
    public String error;

    @FieldBinding
    public AppVersionsDto data = new AppVersionsDto();
}

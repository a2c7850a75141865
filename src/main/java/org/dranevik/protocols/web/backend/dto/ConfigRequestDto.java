/*
 * Bound pair of strings holding an app name and a version.
 */
package org.dranevik.protocols.web.backend.dto;

import blob.annotations2.FieldBinding;

public class ConfigRequestDto {

    @FieldBinding
    public String app;

    @FieldBinding
    public String version;

}

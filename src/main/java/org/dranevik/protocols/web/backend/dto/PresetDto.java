/*
 * Shared item that describes a preset with two type strings plus a console id and model.
 */
package org.dranevik.protocols.web.backend.dto;

import blob.annotations2.FieldBinding;

public class PresetDto extends SharedItemDto {

    @FieldBinding
    public String type;

    @FieldBinding
    public String typeStr;

    @FieldBinding
    public int consoleId;

    @FieldBinding
    public String consoleModel;
}

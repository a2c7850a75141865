/*
 * Holds a list of preset items, which starts as an empty list.
 */
package org.dranevik.protocols.web.backend.dto;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class PresetsDto {

    @FieldBinding
    public List<PresetDto> items = new ArrayList<>();
}

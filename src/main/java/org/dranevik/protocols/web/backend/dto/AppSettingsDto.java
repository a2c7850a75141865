/*
 * Wraps a list of app setting items, which starts as an empty list.
 */
package org.dranevik.protocols.web.backend.dto;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class AppSettingsDto {

    @FieldBinding
    public List<AppSettingDto> settings = new ArrayList<>();
}

/*
 * One page of app settings: a long count plus the items list, which starts empty.
 */
package org.dranevik.protocols.web.backend.dto;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class SettingsPageDto {

    @FieldBinding
    public long count;

    @FieldBinding
    public List<AppSettingDto> items = new ArrayList<>();

}

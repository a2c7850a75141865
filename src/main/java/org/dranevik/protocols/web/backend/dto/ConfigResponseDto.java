/*
 * Holds string flags keyed by name, starting as an empty map.
 */
package org.dranevik.protocols.web.backend.dto;

import blob.annotations2.FieldBinding;

import java.util.HashMap;
import java.util.Map;

public class ConfigResponseDto {

    @FieldBinding
    public Map<String, String> flags = new HashMap<>();

}

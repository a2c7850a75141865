/*
 * Holds a list of per-license state results and a string-to-string features map, both created
 * empty.
 */
package org.dranevik.protocols.web.backend.dto.license;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateResultsDto {

    @FieldBinding
    public List<StateResultDto> states = new ArrayList<>();

    @FieldBinding
    public Map<String, String> features = new HashMap<>();
}

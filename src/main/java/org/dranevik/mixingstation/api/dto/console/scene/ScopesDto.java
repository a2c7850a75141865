/*
 * Groups scope descriptors into global and channel lists, each starting empty rather than null.
 */
package org.dranevik.mixingstation.api.dto.console.scene;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class ScopesDto {
    @FieldBinding
    public List<ScopeDto> global = new ArrayList<>();

    @FieldBinding
    public List<ScopeDto> channel = new ArrayList<>();
}

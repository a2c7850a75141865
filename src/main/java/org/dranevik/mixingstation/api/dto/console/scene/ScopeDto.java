package org.dranevik.mixingstation.api.dto.console.scene;

import blob.annotations2.FieldBinding;
import blob.scope.ScopeInfo;

public class ScopeDto {
    public ScopeDto(ScopeInfo scope) {
        name = scope.name;
        bitPos = scope.bitPos;
    }

    /**
     * Leaves name null and bitPos 0 until the fields are bound.
     */
    public ScopeDto() {
    }

    @FieldBinding
    public String name;

    @FieldBinding
    public int bitPos;
}

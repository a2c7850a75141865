/*
 * Maps a CopyItem's label and id to a scope name and bit position; the no-argument constructor
 * leaves both unset.
 */
package org.dranevik.mixingstation.api.dto.console.scene;

import blob.annotations2.FieldBinding;
import blob.copy.CopyItem;

public class ScopeDto {
    public ScopeDto(CopyItem scope) {
        name = scope.label;
        bitPos = scope.id;
    }

    public ScopeDto() {
    }

    @FieldBinding
    public String name;

    @FieldBinding
    public int bitPos;
}

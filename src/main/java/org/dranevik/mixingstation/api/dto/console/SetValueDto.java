/*
 * Carries a new value of any type plus a fade amount that defaults to 0.
 */
package org.dranevik.mixingstation.api.dto.console;

import blob.annotations2.FieldBinding;

public class SetValueDto {
    public SetValueDto(Object newValue) {
        this.value = newValue;
    }

    public SetValueDto() {}

    @FieldBinding
    public Object value;

    @FieldBinding
    public float fade;
}

/*
 * Adds a format string to a set-value payload; the two-argument constructor fills value and format
 * and leaves fade at 0.
 */
package org.dranevik.mixingstation.api.dto.console;

import blob.annotations2.FieldBinding;

public class ValueDto extends SetValueDto {

    public ValueDto(Object value, String format) {
        this.value = value;
        this.format = format;
    }

    public ValueDto() {
    }

    @FieldBinding
    public String format;

}

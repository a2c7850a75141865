/*
 * Carries an enum option as a name and numeric id, built from a Holder's value and code, from
 * explicit values, or left empty for field binding.
 */
package org.dranevik.data.converter.enums;

import blob.d5.Holder;
import blob.annotations2.FieldBinding;

public class EnumDto {
    @FieldBinding
    public String name;

    @FieldBinding
    public long id;

    public EnumDto(Holder<String> option) {
        this.name = option.getValue();
        this.id = option.code;
    }

    public EnumDto(String name, long id) {
        this.id = id;
        this.name = name;
    }

    public EnumDto() {
    }
}

/*
 * Describes a slot's value for clients: its lowercased class name as the type, and from its
 * parameter either an enum option list or a numeric range with a step, a unit and a tap flag.
 */
package org.dranevik.mixingstation.api.dto.console;

import blob.param4.Parameter2;
import blob.d4.SettingsCodec;
import blob.d5.Option;
import blob.annotations2.FieldBinding;
import blob.binding7.Slot;

import org.dranevik.data.converter.enums.EnumDto;

public class ValueConverterDto {

    public ValueConverterDto(Slot<?> slot) {
        Parameter2 parameter = slot.getParameter();
        // The slot must hold a non-null value here; a Float value gives "float".
        type = slot.get().getClass().getSimpleName().toLowerCase();
        if (parameter != null) {
            Option[] enumValues = parameter.getOptions();
            if (enumValues != null) {
                this.type = "enum";
                this.enums = new EnumDto[enumValues.length];
                for (int i = 0; i < enumValues.length; i++) {
                    this.enums[i] = enumValues[i].toDto();
                }
            } else {
                // min and max are the parameter denormalized at 0 and 1; delta scales max by step,
                // so max 10 with step 0.1 gives 1.
                this.min = parameter.denormalize(0);
                this.max = parameter.denormalize(1);
                this.delta = this.max * parameter.step;
                this.unit = parameter.getUnitSuffix();
                this.tap = SettingsCodec.containsFlags(parameter.getOptionIndex(), 1);
            }
        }
    }

    public ValueConverterDto() {
    }

    @FieldBinding
    public String type;

    @FieldBinding
    public EnumDto[] enums;

    @FieldBinding
    public float min;
    @FieldBinding
    public float max;
    @FieldBinding
    public float delta;

    @FieldBinding
    public String unit;

    @FieldBinding
    public boolean tap;

}

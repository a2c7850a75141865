/*
 * Describes a slot's value like the first converter, but validators take precedence over the
 * parameter, the parameter's unit becomes the title, and the boxed fields stay null when not
 * filled.
 */
package org.dranevik.mixingstation.api.dto.console;

import blob.param4.Parameter2;
import blob.d4.SettingsCodec;
import blob.d5.Option;
import blob.markers.MethodTag;
import blob.annotations2.FieldBinding;
import blob.validate.Validator;
import blob.binding7.Slot;

import org.dranevik.data.converter.enums.EnumDto;

public class ValueConverterDtoV2 {

    public ValueConverterDtoV2(Slot<?> slot) {
        Object value = slot.get();
        // A null value leaves every field null.
        if (value != null) {
            // Uses the lowercased simple class name, so an Integer value gives "integer".
            this.type = value.getClass().getSimpleName().toLowerCase();
            Validator[] validators = slot.getValidators();
            // When validators exist, only type and constraints are set, and the parameter is not
            // consulted.
            if (validators != null && validators.length > 0) {
                this.constraints = new String[validators.length];
                for (int i = 0; i < validators.length; i++) {
                    this.constraints[i] = validators[i].describe();
                }
            } else {
                Parameter2 parameter = slot.getParameter();
                if (parameter != null) {
                    this.title = parameter.getUnit();
                    Option[] enumValues = parameter.getOptions();
                    if (enumValues != null) {
                        // Options override the class-name type with "enum" and leave the range
                        // fields null.
                        this.type = "enum";
                        this.enums = new EnumDto[enumValues.length];
                        for (int i = 0; i < enumValues.length; i++) {
                            this.enums[i] = enumValues[i].toDto();
                        }
                    } else {
                        this.min = parameter.denormalize(0);
                        this.max = parameter.denormalize(1);
                        // delta is max times step, so max 20 with step 0.5 gives 10; range cases
                        // leave enums null.
                        this.delta = this.max * parameter.step;
                        this.unit = parameter.getUnitSuffix();
                        // tap tests the parameter's option index for flag 1.
                        this.tap = SettingsCodec.containsFlags(parameter.getOptionIndex(), 1);
                    }
                }
            }
        }
    }

    public ValueConverterDtoV2() {
    }

    @MethodTag.FieldTag
    @FieldBinding
    public String type;

    @MethodTag.FieldTag
    @FieldBinding
    public String[] constraints;

    @FieldBinding
    public String title;

    @MethodTag.FieldTag
    @FieldBinding
    public EnumDto[] enums;

    @MethodTag.FieldTag
    @FieldBinding
    public Float min;
    @MethodTag.FieldTag
    @FieldBinding
    public Float max;
    @MethodTag.FieldTag
    @FieldBinding
    public Float delta;

    @MethodTag.FieldTag
    @FieldBinding
    public String unit;

    @MethodTag.FieldTag
    @FieldBinding
    public Boolean tap;

}

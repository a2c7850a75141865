/*
 * Pairs a path with either validator descriptions or a value converter, never both.
 */
package org.dranevik.mixingstation.api.dto.console;

import blob.annotations2.FieldBinding;
import blob.validate.Validator;
import blob.binding7.Slot;

public class ValueDefinitionDto {

    public ValueDefinitionDto(String path, Slot<?> slot) {
        this.path = path;
        Validator[] validators = slot.getValidators();
        // A non-empty validator array wins; a null or empty array falls through to the converter.
        if (validators != null && validators.length > 0) {
            this.constraints = new String[validators.length];
            for (int i = 0; i < validators.length; i++) {
                this.constraints[i] = validators[i].describe();
            }
        } else {
            this.definition = new ValueConverterDto(slot);
        }
    }

    public ValueDefinitionDto() {
    }

    /**
     * path has no FieldBinding, unlike the other fields.
     */
    public String path;

    @FieldBinding
    public String[] constraints;

    @FieldBinding
    public ValueConverterDto definition;

}

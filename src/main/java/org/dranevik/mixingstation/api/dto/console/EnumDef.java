/*
 * Carries an enum entry's name and numeric id as serializable fields.
 */
package org.dranevik.mixingstation.api.dto.console;

import codeBlob.enums.EnumEntry;
import codeBlob.serialization.SerialField;

public class EnumDef {

    @SerialField
    public String name;
    @SerialField
    public long id;

    public EnumDef() {
    }

    /**
     * Copies both fields from the given entry; a null entry throws.
     */
    public EnumDef(EnumEntry entry) {
        name = entry.name;
        id = entry.id;
    }
}

/*
 * Wraps a single name string bound as a field.
 */
package org.dranevik.mixingstation.api.dto;

import blob.annotations2.FieldBinding;

public class NameDto {
    @FieldBinding
    public String name;
}

/*
 * Wraps a single integer id bound as a field.
 */
package org.dranevik.mixingstation.api.dto;

import blob.annotations2.FieldBinding;

public class IdDto {
    @FieldBinding
    public int id;
}

/*
 * Requests data at a path; format defaults to "val" when not set.
 */
package org.dranevik.mixingstation.api.dto;

import blob.annotations2.FieldBinding;

public class SubscribeDataDto {
    @FieldBinding
    public String path;

    @FieldBinding
    public String format = "val";
}

package org.dranevik.mixingstation.api.dto.console;

import blob.annotations2.FieldBinding;

/**
 * Carries one bound message string.
 */
public class SceneRecallErrorDto {
    @FieldBinding
    public String msg;
}

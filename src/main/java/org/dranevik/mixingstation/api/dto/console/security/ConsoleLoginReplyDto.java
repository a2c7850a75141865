/*
 * Reports a console login result as one bound success flag.
 */
package org.dranevik.mixingstation.api.dto.console.security;

import blob.annotations2.FieldBinding;

public class ConsoleLoginReplyDto {

    @FieldBinding
    public boolean success;

}

/*
 * Carries one error message, given when the reply is constructed.
 */
package org.dranevik.protocols.web.dto;

import blob.annotations2.FieldBinding;

public class ErrorReply {

    @FieldBinding
    public String errorMsg;

    public ErrorReply(final String errorMsg) {
        this.errorMsg = errorMsg;
    }
}

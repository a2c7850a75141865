/*
 * Single bound field holding a target URL string.
 */
package org.dranevik.protocols.web.backend.dto;

import blob.annotations2.FieldBinding;

public class StashReplyDto {

    @FieldBinding
    public String targetUrl;

}

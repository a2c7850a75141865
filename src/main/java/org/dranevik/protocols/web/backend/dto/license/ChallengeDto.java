/*
 * Single bound field holding a request string.
 */
package org.dranevik.protocols.web.backend.dto.license;

import blob.annotations2.FieldBinding;

public class ChallengeDto {

    @FieldBinding
    public String request;
}

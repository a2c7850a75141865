/*
 * Holds OAuth token data: access and refresh tokens, scope and type, and expiry kept both as
 * expiresAt and as expiresIn; each binding gives its field an explicit name such as access_token.
 */
package org.dranevik.protocols.web.client;

import blob.annotations2.FieldBinding;

public class OAuthToken {

    @FieldBinding(value = "access_token")
    public String accessToken;

    @FieldBinding(value = "expiresAt")
    public long expiresAt;

    @FieldBinding(value = "expires_in")
    public int expiresIn;

    @FieldBinding(value = "refresh_token")
    public String refreshToken;

    @FieldBinding(value = "scope")
    public String scope;

    @FieldBinding(value = "token_type")
    public String tokenType;
}

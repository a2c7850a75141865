/*
 * Returns an auth token with its roles and its public mix access; roles start empty, while
 * publicMixes stays null until assigned.
 */
package org.dranevik.mixingstation.api.dto.auth;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.settings.global.AccessSettings;

public class TokenDto {
    @FieldBinding
    public String token;

    @FieldBinding
    public List<String> roles = new ArrayList<>();

    @FieldBinding
    public List<AccessSettings.MixAccess> publicMixes;
}

/*
 * Lists user names as strings, starting from an empty list rather than null.
 */
package org.dranevik.mixingstation.api.dto.console.security;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class SecurityDetailsDto {

    @FieldBinding
    public List<String> users = new ArrayList<>();
}

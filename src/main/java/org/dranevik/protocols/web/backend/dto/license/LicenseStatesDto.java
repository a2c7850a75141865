/*
 * Holds license states in a final list, so the list object itself cannot be replaced.
 */
package org.dranevik.protocols.web.backend.dto.license;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class LicenseStatesDto {

    @FieldBinding
    public final List<LicenseStateDto> states = new ArrayList<>();
}

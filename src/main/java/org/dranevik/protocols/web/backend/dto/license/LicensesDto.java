/*
 * A long count alongside a list of license records that starts empty.
 */
package org.dranevik.protocols.web.backend.dto.license;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class LicensesDto {

    @FieldBinding
    public long count;

    @FieldBinding
    public List<LicenseDto> items = new ArrayList<>(0);
}

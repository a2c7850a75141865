/*
 * Holds a list of license strings, which starts as an empty list.
 */
package org.dranevik.protocols.web.backend.dto.license;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class LicenseDownloadDto {

    @FieldBinding
    public List<String> licenses = new ArrayList<>();
}

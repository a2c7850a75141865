/*
 * Two bound strings, k and v.
 */
package org.dranevik.protocols.web.backend.dto.license;

import blob.annotations2.FieldBinding;

public class FeatureDto {

    @FieldBinding
    public String k;

    @FieldBinding
    public String v;

}

/*
 * License record holding a numeric id, a uid, the owning app and a feature string, plus three
 * activation counts: the maximum, the total and the active total.
 */
package org.dranevik.protocols.web.backend.dto.license;

import blob.annotations2.FieldBinding;

public class LicenseDto {

    @FieldBinding
    public long id;

    @FieldBinding
    public String uid;

    @FieldBinding
    public MinimalAppDto app;

    @FieldBinding
    public String feature;

    @FieldBinding
    public int maxActivations;

    @FieldBinding
    public int totalActivations;

    @FieldBinding
    public int totalActiveActivations;
}

/*
 * Groups an email, hardwareId, validationKey, response string and features list; unlike the other
 * list fields, features starts null.
 */
package org.dranevik.protocols.web.backend.dto.license;

import blob.annotations2.FieldBinding;

import java.util.List;

public class MigrateAndroidLicensesDto {

    @FieldBinding
    public String email;

    @FieldBinding
    public String hardwareId;

    @FieldBinding
    public String validationKey;

    @FieldBinding
    public List<String> features;

    @FieldBinding
    public String response;

}

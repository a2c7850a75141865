/*
 * Bound record holding a backup's numeric id, its name and a long created value.
 */
package org.dranevik.protocols.web.backend.dto;

import blob.annotations2.FieldBinding;

public class BackupDto {

    @FieldBinding
    public long id;

    @FieldBinding
    public String name;

    @FieldBinding
    public long created;
}

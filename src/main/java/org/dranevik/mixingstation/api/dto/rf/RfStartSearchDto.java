/*
 * Names the RF connector, by id, on which a search should start.
 */
package org.dranevik.mixingstation.api.dto.rf;

import blob.annotations2.FieldBinding;

public class RfStartSearchDto {

    @FieldBinding
    public int connectorId;
}

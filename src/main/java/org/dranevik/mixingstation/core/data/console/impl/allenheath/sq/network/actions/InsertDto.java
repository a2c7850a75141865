/*
 * Describes an insert routing as plain ints bound to short keys: insert mode, channel id, sink
 * group and sink ids, the sinkIdR and sinkGroupIdR pair, plus source group and source id.
 */
package org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.network.actions;

import blob.annotations2.FieldBinding;

public class InsertDto {
    @FieldBinding("ism")
    public int insertMode;
    @FieldBinding("cid")
    public int chId;
    @FieldBinding("sgid")
    public int sinkGroupId;
    @FieldBinding("sid")
    public int sinkId;
    @FieldBinding("scgid")
    public int sourceGroup;
    @FieldBinding("sidr")
    public int sinkIdR;
    @FieldBinding("sgidr")
    public int sinkGroupIdR;
    @FieldBinding("scid")
    public int sourceId;
}

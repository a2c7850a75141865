/*
 * Holds a metering subscription like the index-based form, but its targets are MeterTargetDto
 * entries with a type and an index.
 */
package org.dranevik.mixingstation.api.dto;

import blob.common2.CommonUtil;
import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class SubscribeMeteringDtoV2 {

    @FieldBinding
    public int id;

    @FieldBinding
    public boolean binary;

    @FieldBinding
    public int interval;

    @FieldBinding
    public List<MeterTargetDto> params = new ArrayList<>();

    /**
     * Returns one new CommonUtil per params entry, in order; an empty params list gives an empty
     * result.
     */
    public List<CommonUtil> toTargets() {
        List<CommonUtil> out = new ArrayList<>();

        for (MeterTargetDto target : params) {
            CommonUtil tgt = new CommonUtil();
            out.add(tgt);
        }

        return out;
    }

}

/*
 * Holds a metering subscription: an id, a binary flag, an interval and a list of channel indices.
 */
package org.dranevik.mixingstation.api.dto;

import blob.common2.CommonUtil;
import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class SubscribeMeteringDto {

    @FieldBinding
    public int id;

    @FieldBinding
    public boolean binary;

    @FieldBinding
    public int interval;

    @FieldBinding
    public List<Integer> channelIndices = new ArrayList<>();

    /**
     * Returns one new CommonUtil per channel index, so the output size equals
     * channelIndices.size(); an empty list gives an empty result.
     */
    public List<CommonUtil> toTargets() {
        List<CommonUtil> out = new ArrayList<>();
        for (Integer chi : channelIndices) {
            CommonUtil target = new CommonUtil();
            out.add(target);
        }

        return out;
    }

}

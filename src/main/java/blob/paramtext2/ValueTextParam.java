/*
 * Produces the display text for a link parameter. It relinks a new BandLinks for the mixer, reads
 * the link id for the current chain and column, and returns a CurrentValueFilter holding either
 * "Off" or the linked channel's label.
 */
package blob.paramtext2;

import blob.eq4.BandLinks;
import blob.binding7.Slot;
import blob.uihints.AndroidMeterView;
import blob.paramview.TextParam;
import blob.value.ValueSlot;
import blob.ipcontrol.CurrentValueFilter;

public final class ValueTextParam extends TextParam {

    public ValueTextParam(AndroidMeterView engine) {
        super(engine);
    }

    @Override
    public final Slot<String> getValueText() {

        int chain = chainIndex;
        // There are two listener entries per chain, so chain 2, column 1 reads index 2 * 2 + 1 =
        // 5.
        int column = (Integer) columnParam.value;

        ValueSlot query = new CurrentValueFilter(null);

        BandLinks linkBuilder = new BandLinks(mixer);
        linkBuilder.relink();

        // A link id of 0 shows as "Off", otherwise the linked channel's label
        int id = (Integer) ((Slot) linkBuilder.listeners.get(chain * 2 + column)).get();
        if (id == 0) {
            query.filter("Off", null, query);
            return query;
        }

        // Link ids are one-based, so id 3 reads channels[2].
        String value = (String) mixer.channels[id - 1].term.label.read();
        query.filter(value, null, query);
        return query;
    }
}

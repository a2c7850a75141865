/*
 * Scrolls the mixer's spill position by a stored step count. The label tree offers counts from -8
 * to 8 without 0, stored under "steps". activate captures the layer host, and both setting a value
 * and computing output move the spill binding. Before activate the mixer is null and moving does
 * nothing.
 */
package blob.channel;

import blob.handlers.DataFactory;
import blob.devson.DevsonObject;
import blob.channeltree.ChannelNode;
import blob.settings7.NamedList;
import blob.layer3.LayerHost;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;

public final class ScrollChannel extends AbstractParameter {

    public int steps;
    public LayerHost mixer;

    public ScrollChannel(String name, AppComponents a) {
        super(name, a);
    }

    public static String formatSteps(int value){
        // Negative counts are shown by size, e.g. -3 gives "to left 3"; zero and positive counts
        // use the "to right " prefix joined with the number.
        if(value < 0){
            return "to left " + (value * -1);
        } else {
            return DataFactory.concatWithNumber(value, "to right ");
        }
    }

    @Override
    public final NamedList<ChannelNode> getLabelSource() {
        var item = super.getLabelSource();
        var names = ChannelNode.createWithName("Steps");
        names.path = "steps";
        names.scope = 1;
        // Zero is skipped since it would not move the position.
        for (int i = -8; i <= 8; ++i) {
            if(i == 0){
                continue;
            }
            var s = ChannelNode.createWithName(formatSteps(i));
            s.key3 = i;
            names.addChild(s);
        }
        item.add(names);
        return item;
    }

    @Override
    public final float readFloat() {
        return 0;
    }

    @Override
    public final String getValueText() {
        return "";
    }

    @Override
    public final void loadSettings(DevsonObject ob, boolean snapshot) {
        steps = ob.getInt(steps, "steps");
    }

    // moves the spill position by steps, clamped to the active layer
    @Override
    public final void setObjectValue(Object data) {
        var m = this.mixer;
        if (m == null) {
            return;
        }
        var v = m.getSpillBinding();
        // Example: with 10 strips, position 8 and steps 3, 11 is clamped to 9; position 1 and
        // steps -4 gives 0. A layer of 0 strips gives min(-1, x) raised to 0 by the max.
        v.set(Math.max(0, Math.min(m.getActiveLayer().getCount() - 1, v.get() + steps)), this);
    }

    @Override
    public final void saveSettings(DevsonObject ob) {
        ob.putInt(steps, "steps");
    }

    @Override
    public final boolean computeOutput(Object item, boolean isUi) {
        // Passes itself as data, which setObjectValue ignores.
        setObjectValue(this);
        return false;
    }

    @Override
    public final void activate(){
        this.mixer = this.host.getLayerHost();
        this.setActive(true);
    }

    @Override
    public final void setMode(int mode) {
    }

    @Override
    public final String getName2() {
        // E.g. steps 2 gives the name "Scroll " followed by the "to right " text for 2.
        return "Scroll " + formatSteps(steps);
    }

    @Override
    public final boolean hasValue() {
        return false;
    }

    @Override
    public final void notifyValue(float value, Object item) {
    }

}

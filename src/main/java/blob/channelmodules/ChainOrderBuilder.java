/*
 * Reorders a channel's processing blocks from two parameters: a boolean slot from the "dyn" node
 * and an integer position slot from the inserts node. collectItems finds both slots, registers
 * this object as a listener on each and then runs onValueChanged once. Each later change to either
 * slot rebuilds the tag list and writes it into the module's bindings.
 */
package blob.channelmodules;

import blob.dynamics15.DynamicsBase;
import blob.dynamics2.ParamKeys;
import blob.gainmix.ViewModelWrapper;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.routing21.Tag;

import java.util.ArrayList;
import java.util.List;

public final class ChainOrderBuilder extends ViewModelWrapper implements Callback {

    public Slot<Boolean> gateParam;
    public Slot<Integer> selectParam;

    /**
     * Forwards to onValueChanged, so both callbacks rebuild the order.
     */
    public void onStateChanged(Object oldValue, Object newValue) { onValueChanged(oldValue, newValue); }
    @Override
    public void onValueChanged(Object oldValue, Object newValue) {

        // When neither slot was found, the order is left to the base class.
        if (gateParam == null && selectParam == null)
            super.collectItems();
        else {
            // A missing slot counts as false, or as not selected.
            boolean gateEnabled = gateParam != null && gateParam.get();
            boolean selected = selectParam != null && selectParam.get() == 1;

            // The positions of the inserts and of the dynamics block depend on the two parameters
            List<Tag> slots = new ArrayList<>();

            // "gate" always comes first and "peq" always sits between the two movable blocks.
            slots.add(new Tag("gate"));

            // For example, with the gate flag on and position 0, the order is gate, inserts, peq,
            // dyn; with the flag off and position 1 it is gate, dyn, peq, inserts.
            if (!selected)
                slots.add(new Tag(ParamKeys.InsertKeys.INSERTS.name));

            if (!gateEnabled)
                slots.add(new Tag("dyn"));

            slots.add(new Tag("peq"));

            if (gateEnabled)
                slots.add(new Tag("dyn"));

            if (selected)
                slots.add(new Tag(ParamKeys.InsertKeys.INSERTS.name));

            ((ProcessorModule) delegate).bindings.set(slots, this);
        }
    }

    @Override
    public void collectItems() {

        Integer entryPoint = 0;

        // This slot is read through a raw cast to Slot, without the type checks the position slot
        // below gets.
        gateParam = (Slot)((ProcessorModule) delegate).parent.findNode("dyn", DynamicsBase.POST_EQ).getValueBinding();
        // Each collectItems call adds the listener again.
        if (gateParam != null) gateParam.addListener(this);

        selectParam = ((ProcessorModule) delegate).parent.findNode(ParamKeys.InsertKeys.INSERTS, entryPoint, "pos").getValueBinding();
        if (selectParam != null) selectParam.addListener(this);

        // Calls onValueChanged once so the first order is applied before any slot changes.
        this.onStateChanged(null, this);
    }

    public ChainOrderBuilder(Object delegate) {
        super(delegate);
    }
}

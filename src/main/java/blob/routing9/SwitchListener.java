/*
 * Reacts to routing switch changes by moving either the IN slots or the PLAY slots into the
 * parent's nameState and deviceState, then refreshing the parent.
 */
package blob.routing9;

import blob.pref.ValueHolder;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class SwitchListener implements Callback
{

    public final PlayRouting parent;

    public SwitchListener(PlayRouting parent)
    {
        this.parent = parent;
    }


    @Override
    public final void onValueChanged(Object newValue, Object sender)
    {
        // Value 0 selects the IN blocks and the IN/AUX slot, and any other value selects PLAY. A
        // null or non-Integer value throws on the cast or the unboxing.
        final int switchValue = (Integer)newValue;
        final PlayRouting parent = this.parent;
        final ValueHolder nameState = parent.nameState;
        
        if (switchValue == 0)
        {
            nameState.transfer(parent.channelGroupD, this, nameState);
            
            final ValueHolder deviceState = parent.deviceState;
            deviceState.transfer(new Slot[] { parent.channelCount }, this, deviceState);
            
            parent.refreshAll();
        }
        else
        {
            nameState.transfer(parent.playBlocks, this, nameState);
            
            final ValueHolder deviceState = parent.deviceState;
            deviceState.transfer(new Slot[] { parent.playAuxBlock }, this, deviceState);
            
            parent.refreshAll();
        }
        
    }

}

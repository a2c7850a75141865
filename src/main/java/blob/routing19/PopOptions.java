/*
 * Adds a POP group to the inherited mute groups; a slot request for context 2 returns the values
 * array instead of the inherited slots.
 */
package blob.routing19;

import blob.binding7.Slot;
import blob.dynamics2.MuteGroups;
import blob.util.ArrayUtil;

public final class PopOptions extends MuteGroups {

    public Slot<Boolean> [] values;

    @Override
    public GroupInfo[] getGroups() {
        return ArrayUtil.concat( super.getGroups(), new GroupInfo[] { new GroupInfo( 2, 101, "POP" ) } );
    }

    @Override
    public Slot<Boolean> [] getSlots( int context ) {
        return context == 2 ? values : super.getSlots( context );
    }
}

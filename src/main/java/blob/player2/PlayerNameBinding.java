/*
 * Keeps a player file name in step with a selected index. Whenever the enabled flag or the index
 * changes, it looks up that entry in one of two transports' file lists and pushes its name through
 * transfer. A true flag picks the secondary transport and a false one the parent.
 */
package blob.player2;

import blob.observable.ObservableList;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.transport2.TransportSource;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

public final class PlayerNameBinding extends ValueHolder<String> implements Callback {

    public final Object playerRef;
    public final TransportSource secondaryRef;
    public final Slot<Boolean> enabledFlag;
    public final ValueHolder indexBinding;

    public PlayerNameBinding(TransportSource parent, ValueHolder index, Slot enabled, TransportSource secondary) {
        super("");
        this.playerRef = parent;
        this.secondaryRef = secondary;
        this.enabledFlag = enabled;
        this.indexBinding = index;
        enabled.addListener(this);
        index.addListener(this);
    }

    @Override
    public final void onValueChanged(Object source, Object value) {
        ObservableList fileList = ((TransportSource) playerRef).getFileSource();
        if (enabledFlag.get().booleanValue()) {
            fileList = secondaryRef.getFileSource();
        }
        int index = (Integer) indexBinding.value;
        // An index outside the list, such as 3 in a three-file list or -1, leaves the held name as
        // it was, which is the empty string at the start.
        if (index >= 0 && index < fileList.size()) {
            String name = ((IPlayerFile) fileList.get(index)).getName();
            transfer(name, value, this);
        }
    }
}

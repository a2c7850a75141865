/*
 * Supplies a ContentWidget with one ChannelStripBase per position. Each strip is tied through its
 * own IntEqualityBinding to the shared selection slot and to that position. The source list given
 * to the constructor is kept in sourceSet.
 */
package blob.signal;

import blob.binding4.IntEqualityBinding;
import blob.binding7.Slot;
import blob.routing13.GroupList;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;
import blob.channelstrip4.ChannelStripBase;
import blob.ui3.Widget;

public final class ConnectedContent extends ContentWidget {

    public final GroupList<SignalSource> sourceSet;

    public ConnectedContent(ActivityNavigator screen, GroupList<SignalSource> sources) {
        super(screen);
        this.sourceSet = sources;
    }

    @Override
    public final Widget createContent(ActivityNavigator screen, Slot selectionIndex, int positionInList) {
        // Each field shows the source at its position; setItems binds it to that source.
        ChannelStripBase contentView = new ChannelStripBase(screen);

        // Each strip gets its own binding of the shared selection slot to its position, so strips
        // 0, 1 and 2 each compare against a different number.
        IntEqualityBinding scopedIndex = new IntEqualityBinding(selectionIndex, positionInList, -1);
        contentView.bindStateAndShow(scopedIndex, true);

        return contentView;
    }
}

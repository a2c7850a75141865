package blob.textlabel;

import blob.binding7.ListListener;
import blob.gesture.SimpleActorGroup;
import blob.reactive.ReactiveList;
import blob.screen.ActivityNavigator;

import java.util.List;

/**
 * An empty-state text: a label over the whole bounds that listens to a list and shows only while
 * that list is empty (the device list of the RF panel, the license rows). The owner sets list and
 * the first visibility; every insert or removal afterwards updates it.
 */
public class ListenedLabel extends SimpleActorGroup implements ListListener<Object> {
    public final TextLabel label;
    public List<?> list;

    public ListenedLabel(ActivityNavigator context, String text) {
        super(context);
        this.label = new TextLabel(context, text);
        addChild(this.label);
    }

    @Override
    public void updateLayout() {
        this.label.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }

    /**
     * Follows the list after a change; without a list the label stays as it is.
     */
    public final void refresh() {
        List<?> list = this.list;
        if (list != null) {
            this.visible = list.isEmpty();
        }
    }

    @Override
    public final void onRemoved(Object item, ReactiveList<Object> observableList, int i, int i2) {
        refresh();
    }

    @Override
    public final boolean onInserted(Object item, ReactiveList<Object> observableList, int i, int i2) {
        refresh();
        return false;
    }

    @Override
    public final void onReplaced(Object oldItem, Object newItem, ReactiveList<Object> observableList, int i) {
    }

    @Override
    public final void onRemoving(blob.observable.ObservableList<Object> observableList, int i, int i2) {
    }
}

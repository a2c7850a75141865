/*
 * Base model that swapContent turns into band content; its ControlSink callbacks do nothing, and
 * subclasses that show a view override createView. lock holds either a RequestFactory or a string
 * key. listeners holds either a list of Action callbacks or a string.
 */
package blob.bandeditor;

import blob.util2.Action;
import blob.control.ControlSink;
import blob.requests.RequestFactory;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

import java.io.Serializable;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ListenableModel implements ControlSink {
    public final Object lock;
    public final Serializable listeners;

    @Override
    public void stop() {
    }

    @Override
    public void setGroups(int address, int... values) {
    }

    @Override
    public void setSelection(int address, int... values) {
    }

    public void clear() {
    }

    /**
     * The control sinks among the subclasses show no view and give null; the editor models
     * override this.
     */
    public Widget createView(ActivityNavigator navigator) {
        return null;
    }

    @Override
    public void setChannel(int channel) {
    }

    public void getMeterSpecs() {
    }

    /**
     * Only models built here hold a CopyOnWriteArrayList in listeners, which apply, update and
     * fireListeners cast to. The string constructors store a String there instead.
     */
    public ListenableModel() {
        this.lock = new RequestFactory();
        this.listeners = new CopyOnWriteArrayList<Action>();
    }

    public ListenableModel(String pathKey) {
        this.lock = pathKey;
        this.listeners = pathKey;
    }

    public ListenableModel(String pathKey, String option) {
        this.lock = pathKey;
        this.listeners = option;
    }

    /**
     * Removes the listener; update is the method that adds one.
     */
    @Override
    public void apply(Action listener) {
        CopyOnWriteArrayList<Action> group = (CopyOnWriteArrayList<Action>) listeners;
        synchronized(group) {
            CopyOnWriteArrayList<Action> rawList = (CopyOnWriteArrayList<Action>) listeners;
            rawList.remove(listener);
        }
    }

    @Override
    public void update(Action listener) {
        CopyOnWriteArrayList<Action> group = (CopyOnWriteArrayList<Action>) listeners;
        synchronized(group) {
            CopyOnWriteArrayList<Action> rawList = (CopyOnWriteArrayList<Action>) listeners;
            rawList.add(listener);
        }
    }

    /**
     * Iterates a snapshot of the copy-on-write list, so callbacks added or removed while firing do
     * not affect the current pass.
     */
    public void fireListeners() {
        Iterator<Action> iter = ((CopyOnWriteArrayList<Action>) listeners).iterator();

        while(iter.hasNext()) {
            Action listener = iter.next();
            listener.execute();
        }

    }
}

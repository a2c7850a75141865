/*
 * Holds the Elements of a layout and adds a per-type count limit, uuid lookups across elements and
 * their actions, and bulk saving. The item store and the owner are held as Object and cast at each
 * use. Elements treat the store as an ArrayList of Element and the owner as either a CustomLayout
 * or an IntValueListener. The listener constructor creates a repeating worker that calls back into
 * fire, which notifies the owner once per activation. pause, resume and finish move the active
 * flag and the worker together.
 */
package blob.mixer9;

import blob.actions.ActionDescriptor;
import blob.devson.DevsonException;
import blob.devson.DevsonValue;
import blob.layer.Log2;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.grid.NodeLayout;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.scheduler.ScheduledWorker;
import blob.screen.ActivityNavigator;
import blob.timing.RepeatingTimer;
import blob.timing.Tickable;
import blob.util2.Supplier;
import blob.widgets.WidgetContext;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.List;

public class ElementList implements ItemList, Tickable {
    public final Object items;
    public Object ticker;

    public final Object owner;
    public boolean active;

    public ElementList(IntListener items, IntValueListener owner) {
        RepeatingTimer timer = new ScheduledWorker(660, null);
        ticker = timer;
        this.items = items;

        this.owner = owner;
        // The worker's callback is this list, so its ticks arrive at fire.
        timer.callback = this;
    }

    /**
     * Acts once per activation: it clears active before notifying, so later ticks do nothing until
     * resume sets the flag again.
     */
    @Override
    public void fire() {
        if (active) {
            active = false;
            IntValueListener listener = (IntValueListener) this.owner;
            if (listener != null) listener.onIntValue(0);

        }
    }

    @Override
    public List getItems() {
        return (ArrayList) this.items;
    }

    public void pause() {
        active = false;
        ((ScheduledWorker) ticker).stop();
    }

    /**
     * The worker is started only when an owner exists; active is set either way.
     */
    public void resume() {
        active = true;
        if ((IntValueListener) owner != null) {
            ((ScheduledWorker) ticker).start();
        }
    }

    @Override
    public void clear() {
        ((ArrayList) this.items).clear();
    }

    @Override
    public void removeItem(Element element) {
        ((ArrayList) this.items).remove(element);
    }

    @SneakyThrows
    @Override
    public void addItem(Element item) {
        // An index of -1 makes insertItem append.
        insertItem(-1, item);
    }

    /**
     * Scans each element's slots and actions in order and returns the first action with a matching
     * uuid, or null.
     */
    public AbstractParameter findActionByUuid(String uid) {
        final ArrayList slots = (ArrayList) items;
        for (int i = 0, len = slots.size(); i < len; i++) {
            Element box = (Element) slots.get(i);
            final ArrayList actions = box.slots;
            for (int y = 0, siz = actions.size(); y < siz; y++) {
                ActionDescriptor slot = (ActionDescriptor) actions.get(y);
                final ArrayList bank = slot.actions;
                for (int x = 0, size = bank.size(); x < size; x++) {
                    AbstractParameter action = (AbstractParameter) bank.get(x);
                    if (action.getUuid().equals(uid)) return action;
                }
            }
        }
        return null;
    }

    public Element findElementByUuid(String uuid) {
        final ArrayList slots = (ArrayList) items;
        for (int i = 0, len = slots.size(); i < len; i++) {
            Element box = (Element) slots.get(i);
            if (box.getUuid().equals(uuid))
                return box;
        }
        return null;
    }

    /**
     * Counts existing elements of the same type and adds one for the new element. With a limit of
     * 2 and two existing "fader" elements the count becomes 3, so the element is dropped with a
     * warning. A "group" always counts as 1 because existing groups are skipped.
     */
    @Override
    public void insertItem(int index, Element element) throws DevsonException {
        final ArrayList slots = (ArrayList) items;
        String name = element.descriptor.key;
        int typeCount = 0;
        // groups are not counted against the per-type limit
        for (int i = 0, len = slots.size(); i < len; i++) {
            Element existing = (Element) slots.get(i);
            String key = existing.descriptor.key;
            if (!"group".equals(key))
                if (name.equals(key)) typeCount++;
        }
        if (++typeCount > element.getMaxCount()) {
            Log2.warn("Max item count of this type reached");
            return;
        }
        // A negative index appends; an index past the end makes ArrayList throw
        // IndexOutOfBoundsException.
        if (index >= 0) {
            slots.add(index, element);
        } else ((ArrayList) items).add(element);
    }

    @Override
    public CustomLayout getLayout() {
        return ((CustomLayout) owner);
    }

    /**
     * Returns true whenever a supplier exists. When the list is no longer active the supplier is
     * dropped after this layout, so the next call returns false.
     */
    @Override
    public boolean layoutItems(ActivityNavigator activity, ArrayList list, float w, float h, float x, float y) {
        final Supplier supplier = (Supplier) this.ticker;
        if (supplier != null) {
            ((NodeLayout) supplier.get()).layout(activity, list, w, h, x, y);
            if (active) return true;
            this.ticker = null;
            return true;
        }
        return false;
    }

    @Override
    public WidgetContext createRenderer(AppComponents host) {
        return new WidgetContext(host, this);
    }

    /**
     * Saves the elements in list order.
     */
    public DevsonValue saveAll() {
        final DevsonValue values = new DevsonValue();
        final ArrayList slots = (ArrayList) items;
        for (int i = 0, len = slots.size(); i < len; i++) {
            Element element = (Element) slots.get(i);
            values.addValue(element.saveState());
        }
        return values;
    }

    /**
     * Duplicates across elements are kept.
     */
    public List collectAllowedActions() {
        List list = new ArrayList();
        final ArrayList slots = (ArrayList) items;
        for (int i = 0, len = slots.size(); i < len; i++) {
            Element item = (Element) slots.get(i);
            list.addAll(item.getAllowedActions());
        }
        return list;
    }

    public void refreshOwner() {
        IntListener listener = (IntListener) items;
        if (listener != null) listener.onIntChanged(0);
    }

    /**
     * If the flag is still set, the listener is notified here, because fire will no longer run
     * once the worker has stopped.
     */
    public void finish() {
        ((ScheduledWorker) ticker).stop();
        if (active) {
            active = false;
            refreshOwner();
        }
    }

    /**
     * No worker is created here, so ticker stays null unless it is assigned later.
     */
    public ElementList(CustomLayout layout) {
        items = new ArrayList<>();
        active = true;
        owner = layout;
    }
}

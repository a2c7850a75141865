/*
 * Keeps an ordered list of parameter actions and fans Observable calls out to them. The setters
 * and shouldOutput go only to enabled actions, while readFloat, getFloatValue and hasValue read
 * only actions that are both enabled and active. The listener field is told of each add and each
 * removeAction. serialize writes an object holding an "actions" array, which is the shape
 * loadActions reads back through an ActionSource. The start, reset, activate and deactivate
 * helpers reach every action, enabled or not.
 */
package blob.actions;

import blob.queue.Deferred;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.items.ActionSource;
import blob.param3.AbstractParameter;
import blob.param3.Listener;
import blob.param3.Observable;

import java.util.ArrayList;
import java.util.List;

public final class ActionList extends ArrayList<AbstractParameter> implements Observable {

    /**
     * Returns the first enabled action in list order, or null when the list is empty or none is
     * enabled.
     */
    public final AbstractParameter firstActive() {
        int count = size();

        for (int i = 0; i < count; ++i) {
            AbstractParameter action = get(i);
            if (action.isEnabled()) {
                return action;
            }
        }
        return null;
    }

    /**
     * Resets the uuid of every action, enabled or not; the size is read once, so the list must not
     * shrink during the loop.
     */
    public final void finishAll() {
        int count = size();
        int i = 0;
        while (i < count) {
            AbstractParameter action = get(i);
            i++;
            action.resetUuid();
        }
    }

    @Override
    public final void addListener(Listener observer) {
        int count = size();
        for (int i = 0; i < count; ++i) {
            get(i).addListener(observer);
        }
    }

    @Override
    public final void setObjectValue(Object source) {
        int count = size();

        for (int i = 0; i < count; ++i) {
            AbstractParameter action = get(i);
            if (action.isEnabled()) {
                action.setObjectValue(source);
            }
        }
    }

    @Override
    public final void setMode(int mode) {
        int count = size();

        for(int i = 0; i < count; ++i) {
            AbstractParameter action = this.get(i);
            if (action.isEnabled()) {
                action.setMode(mode);
            }
        }
    }

    /**
     * Inserts at index and then notifies the listener with the new element; ArrayList throws
     * IndexOutOfBoundsException before any notice when index is outside 0..size.
     */
    @Override
    public final void add(int index, AbstractParameter element) {
        super.add(index, element);
        Object current = listener;
        if (current != null) {
            ((ActionListener)current).onActionAdded(element);
        }
    }

    /**
     * Returns true as soon as one enabled action answers true, so later actions are not asked; an
     * empty or all-disabled list gives false.
     */
    @Override
    public final boolean shouldOutput(Object param, boolean value) {
        int count = this.size();

        for(int i = 0; i < count; ++i) {
            AbstractParameter action = this.get(i);
            if (action.isEnabled() && action.shouldOutput(param, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends and then reports the element to the listener, returning ArrayList's result, which is
     * always true.
     */
    @Override
    public final boolean add(AbstractParameter element) {
        boolean success = super.add(element);
        Object listener = this.listener;
        if (listener != null) {
            ((ActionListener)listener).onActionAdded(element);
        }

        return success;
    }

    /**
     * Calls scheduleActivate on each action in order and wraps the pending results in one
     * AllDeferred; enabled flags are not checked.
     */
    public final Deferred<List<Void>> collectResults() {
        ArrayList results = new ArrayList();
        int count = this.size();

        for(int i = 0; i < count; ++i) {
            results.add(this.get(i).scheduleActivate());
        }

        return new Deferred.AllDeferred(results);
    }

    public final Object getFirst() {
        if( this.size() > 0 ) {
            return this.get(0);
        }
        return null;
    }

    /**
     * Saves each action in list order into one value array, stored under "actions" in a new
     * object.
     */
    public final DevsonObject serialize() {
        DevsonObject result = new DevsonObject();
        DevsonValue values = new DevsonValue();
        int count = size();
        int i = 0;

        while(i < count) {
            AbstractParameter action = get(i);
            i++;
            values.addValue(action.save());
        }

        result.putValues(values, "actions");
        return result;
    }

    public final void startAll() {
        int count = size();
        int i = 0;
        while (i < count) {
            AbstractParameter action = get(i);
            i++;
            action.onStart();
        }
    }

    @Override
    public final float readFloat() {
        int count = this.size();
        for (int i = 0; i < count; ++i) {
            AbstractParameter action = this.get(i);
            if (action.isEnabled() && action.active) {
                return action.readFloat();
            }
        }
        return 0;
    }

    @Override
    public final float getFloatValue() {
        // The same action readFloat reads: the first one that is enabled and active.
        int count = this.size();
        for (int i = 0; i < count; ++i) {
            AbstractParameter action = this.get(i);
            if (action.isEnabled() && action.active) {
                return action.getFloatValue();
            }
        }
        return 0;
    }

    /**
     * Reads the "actions" array, or an empty default if it is absent, and asks source for one
     * action per entry. Loading stops at the first entry for which source returns null, so with
     * three entries and a null at the second, only the first is kept.
     */
    public final void loadActions(DevsonObject config, ActionSource source) {
        int count = 0;

        DevsonObject[] actions = config.getObjects("actions", new DevsonObject[0]);
        int len = actions.length;

        while (count < len) {
            DevsonObject actionConfig = actions[count];
            AbstractParameter newAction = source.getAction(actionConfig);
            if (newAction != null) {
                // The action is loaded before add, so the listener is told about an already
                // configured action.
                newAction.load(actionConfig, true);
                add(newAction);
                size();
            } else {
                break;
            }

            count++;
        }
    }

    /**
     * Removes by equals; the listener is notified even when action was not in the list.
     */
    public final void removeAction(AbstractParameter action) {
        remove(action);
        Object listener = this.listener;
        if (listener != null) {
            ((ActionListener)listener).onActionRemoved(action);
        }

        // The deactivation is scheduled but not awaited here, unlike in releaseAll; then the
        // action's listeners are cleared while holding that collection's lock.
        action.scheduleDeactivate();
        synchronized(action.listeners) {
            action.listeners.clear();
        }
    }

    /**
     * Deactivates every action one at a time, awaiting each before starting the next, so this call
     * blocks until all have finished.
     */
    public final void releaseAll() {
        int count = this.size();
        int i = 0;

        while(i < count) {
            AbstractParameter action = this.get(i);
            action.scheduleDeactivate().await();
            ++i;
        }
    }

    @Override
    public final void removeListener(Listener observer) {
        int count = size();

        for(int i = 0; i < count; ++i) {
            AbstractParameter action = get(i);
            action.removeListener(observer);
        }
    }

    /**
     * Only enabled and active actions count, and any of them without a value gives false; if none
     * qualifies the result is also false, e.g. [active with value, disabled] gives true and []
     * gives false.
     */
    @Override
    public final boolean hasValue() {
        int count = this.size();
        boolean flag = false;

        for(int i = 0; i < count; ++i) {
            AbstractParameter action = this.get(i);
            if (action.isEnabled() && action.active) {
                if (!action.hasValue()) {
                    return false;
                }
                flag = true;
            }
        }

        return flag;
    }

    @Override
    public final void notifyValue(float value, Object source) {
        int count = this.size();

        for(int i = 0; i < count; ++i) {
            AbstractParameter action = this.get(i);
            if (action.isEnabled()) {
                action.notifyValue(value, source);
            }
        }
    }

    @Override
    public final void setValue(float value, Object source) {
        int count = this.size();

        for(int i = 0; i < count; ++i) {
            AbstractParameter action = this.get(i);
            if (action.isEnabled()) {
                action.setValue(value, source);
            }
        }
    }

    /**
     * Must be null or an ActionListener, since add and removeAction cast it; null means nobody is
     * told.
     */
    public Object listener;
}

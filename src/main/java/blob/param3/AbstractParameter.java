/*
 * Base for a parameter that reports values to listeners and is switched on and off through a
 * message queue. Subclasses supply the name, value text, output test and their own settings. This
 * class saves and loads the shared fields around those settings: inversion, enabled flag, mode,
 * uuid, column and label. One listener list serves as its own lock, and dispatch, setActive,
 * addListener and removeListener all hold it. Changes to the enabled holder, scheduleActivate and
 * scheduleDeactivate submit activation or deactivation work to the host's queue.
 */
package blob.param3;

import blob.actions.ActionDescriptor;
import blob.channelactions.SnapshotValueSource;
import blob.channeltree.ChannelNode;
import blob.devson.DevsonObject;
import blob.param4.Parameter2;
import blob.catalog.ChannelInfo;
import blob.layouts3.LazyFactory;
import blob.settings7.NamedList;
import blob.mixer6.MixerColor;
import blob.module.ProcessorModule;
import blob.notify.AppComponents;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.queue.Deferred;
import blob.queue.MessageQueue;
import blob.util2.StringUtils;
import blob.pref.StringValue;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractParameter implements Observable, ChannelInfo {

    public final AppComponents host;

    public final MessageQueue scheduler;
    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Created lazily by getUuid and load when it is null, and replaced by resetUuid.
     */
    public String uuid;
    /**
     * When non-null, getLabel returns this in place of getName2.
     */
    public String label = null;
    /**
     * Overrides getName while non-null. An editor that swaps an action for one of another type
     * copies the old name here, so the list slot is still found by name.
     */
    public String name;
    public final String key;
    /**
     * The type key as an observable value, for views that pick the action type.
     */
    public final StringValue nameProperty;
    /**
     * While true, switching enabled on does not submit activation work.
     */
    public boolean started = false;

    public final ValueHolder<Boolean> enabled = new ValueHolder<>(true);
    public boolean invertOutput = false;
    /**
     * shouldOutput acts on the values 0, 1, 2 and 4; any other value suppresses output.
     */
    public int boolMode = 0;
    public boolean active = false;
    /**
     * Set by scheduleActivate and cleared by scheduleDeactivate; switching enabled on submits
     * activation only while this is true.
     */
    public boolean pending = false;
    /**
     * A value of -1 means no colour; other values index MixerColor in getWaveform.
     */
    public int column = -1;

    public AbstractParameter(final String key, final AppComponents host) {
        this.key = key;
        this.nameProperty = ValueHolder.createString(key);
        this.host = host;
        // Cached once here. scheduleActivate, scheduleDeactivate and ValueChangeListener call
        // host.getMessageQueue() again instead.
        this.scheduler = this.host.getMessageQueue();

        // The listener is attached at construction, so the enabled transfer in load can already
        // queue work.
        enabled.addListener(new ValueChangeListener());
    }

    public abstract String getName2();

    public abstract String getValueText();

    public abstract boolean computeOutput(final Object value, final boolean fromHost);

    public Parameter2 getEditor() { return null; }

    public ProcessorModule createSignal() { return null; }

    public abstract void loadSettings(final DevsonObject obj, final boolean state);

    public void onStart() {}

    public void onEnabledChanged(final boolean value) {}

    public NamedList<ChannelNode> getLabelSource() { return new NamedList<>(""); }

    public Slot<MixerColor> getWaveform() {
        if (column == -1)
            return new ValueHolder<>(null);
        // An index that MixerColor rejects gives a holder of null, the same result as -1.
        try {
            return new ValueHolder<>(MixerColor.fromIndex(column));
        } catch (final IndexOutOfBoundsException ex) {
            return new ValueHolder<>(null);
        }
    }

    /**
     * Every listener sees the value change before any listener sees the trigger, and both passes
     * run under the list lock.
     */
    public final void dispatch(final boolean changed, final boolean triggered, final boolean fromHost, final Object value, final @Listener.Mode int mode) {
        synchronized (listeners) {
            if (changed)
                for (final Listener listener: listeners)
                    listener.onValueChanged(value, mode, fromHost);
            if (triggered)
                for (final Listener listener: listeners)
                    listener.onTrigger();
        }
    }

    @Override
    public final void addListener(final Listener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public final void removeListener(final Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public String getShortLabel() { return getLabel(); }

    public String getDisplayLabel() { return getLabel(); }

    @Ignored
    public int getOffset() { return 0; }

    public final String getLabel() { return label != null ? label : getName2(); }

    public String getVariableName() { return getName2(); }

    /**
     * Base fields are written first and saveSettings runs last. For putInt the value comes before
     * the key, and the label may be written as null.
     */
    public DevsonObject save() {
        final DevsonObject value = new DevsonObject();

        value.putBoolean("invertOutput", invertOutput);
        value.putBoolean("enable", enabled.value);
        value.putString("key", key);
        value.putInt(boolMode,"boolMode");
        value.putString("uuid", uuid);
        value.putInt(column, "col");
        value.putString("lo", label);

        saveSettings(value);

        return value;
    }

    public void resetUuid() {
        uuid = StringUtils.randomUuid();
    }

    public abstract void saveSettings(final DevsonObject value);

    /**
     * When a key is missing, boolMode resets to 0, column to -1 and label to null, but
     * invertOutput, enabled and uuid keep their current values. A uuid that is still null is then
     * generated, and loadSettings runs last.
     */
    public final void load(final DevsonObject value, final boolean state) {
        invertOutput = value.getBoolean("invertOutput", invertOutput);
        enabled.transfer(value.getBoolean("enable", enabled.value), this, enabled);
        boolMode = value.getInt(0, "boolMode");
        column = value.getInt(-1, "col");
        uuid = value.getString("uuid", uuid);
        label = value.getString("lo", null);

        if (uuid == null)
            uuid = StringUtils.randomUuid();
        loadSettings(value, state);
    }

    @Override
    public String getName() {
        return name != null ? name : getName2();
    }

    @Override
    public final AppComponents getHost() {
        return host;
    }

    @Override
    public List<ActionDescriptor> getActions() {
        return new ArrayList<>();
    }

    /**
     * Returns the first descriptor whose key matches, or null. getActions is called once per
     * lookup.
     */
    @Override
    public final ActionDescriptor findAction(final String key) {
        for (final ActionDescriptor descriptor: getActions())
            if (descriptor.key.equals(key)) return descriptor;
        return null;
    }

    @Override
    public final String getUuid() {
        if (uuid == null)
            uuid = StringUtils.randomUuid();
        return uuid;
    }

    public final boolean isEnabled() {
        return enabled.value;
    }

    /**
     * pending is set before submitting, so later re-enabling can resubmit the activation work.
     */
    public final Deferred<Void> scheduleActivate() {
        pending = true;
        return host.getMessageQueue().submit(new SnapshotValueSource(3, this));
    }

    public void activate() { setActive(true); }

    @Override
    public float getFloatValue() {
        return readFloat();
    }

    public final Deferred<Void> scheduleDeactivate() {
        pending = false;
        return host.getMessageQueue().submit(new LazyFactory(1, this));
    }

    public void deactivate() { setActive(false); }

    public void onActiveChanged(final boolean value) {
        setActive(value);
    }

    /**
     * Repeating the current value returns early, so listeners only hear real transitions.
     */
    public final void setActive(final boolean value) {
        if (active == value) return;
        active = value;

        synchronized (listeners) {
            for (final Listener listener: listeners)
                listener.onActiveChanged(value);
        }
    }

    // boolMode 2 and 4 only pass non-host values on, boolMode 1 only host values.
    @Override
    public final boolean shouldOutput(final Object value, final boolean fromHost) {
        if (boolMode == 0)
            return computeOutput(value, fromHost);
        if (boolMode == 2 && !fromHost)
            return computeOutput(value, false);
        if (boolMode == 1 && fromHost)
            return computeOutput(value, true);
        if (boolMode == 4)
            return computeOutput(value, false);
        return false;
    }

    /**
     * Replacements run in a fixed order on the growing result, so text that an earlier placeholder
     * inserts can be replaced by a later one. For example, "[label]: [value]" with label "Gain"
     * and value text "3 dB" becomes "Gain: 3 dB".
     */
    public String expandTemplate(String label) {
        if (label.contains("[label]"))
            label = label.replace("[label]", getLabel());
        if (label.contains("[shortLabel]"))
            label = label.replace("[shortLabel]", getShortLabel());
        if (label.contains("[value]"))
            label = label.replace("[value]", getValueText());
        if (label.contains("[varname]"))
            label = label.replace("[varname]", getVariableName());
        return label;
    }

    @Override
    public void setValue(final float raw, final Object from) { notifyValue(raw, this); }

    public final class ValueChangeListener implements Callback {

        @Override
        public final void onValueChanged(final Object value, final Object _to) {
            final Boolean isOn = (Boolean) value;
            // Switching off always submits deactivation, whatever pending is, and leaves pending
            // unchanged.
            if (isOn && pending && !started)
                host.getMessageQueue().submit(new SnapshotValueSource(3, AbstractParameter.this));
            else if (!isOn)
                host.getMessageQueue().submit(new LazyFactory(1, AbstractParameter.this));
        }
    }

    public Object getPayload() { return null; }
}

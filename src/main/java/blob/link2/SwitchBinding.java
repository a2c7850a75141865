/*
 * Links a pair of processor modules through one boolean switch each. Each binding keeps a boolean
 * preference, puts it into the strip's engine, and queues a DeferredTask on the connection's event
 * bus whenever the preference changes. bindSources swaps the enabled source for an OrValue over
 * both modules' switches. On request it also adds a DeferredRelease that queues work when the
 * combined value changes without an origin, and again on reconnect.
 */
package blob.link2;

import blob.battery.DeferredTask;
import blob.remote2.TaggedRunnable;
import blob.callbacks.SnippetJob;
import blob.queue.MessageQueue;
import blob.dynamics2.StereoLinker;
import blob.e4.Pair2;
import blob.pref.PrefFactory;
import blob.mixer18.SurroundMixer;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mixerstrip.PreampStrip;
import blob.mixsession.MixerBase;
import blob.wing.ForwardingSource;
import blob.channelinfo.ChannelInfo;
import blob.binding7.Callback;
import blob.binding7.Slot;

/**
 * Boolean switch stored as a preference. Two linked switches are combined so that the pair
 * reads as on while either of them is on.
 */
public final class SwitchBinding extends StereoLinker implements Callback {
    public final Slot<Boolean> value;
    public ProcessorModule first, second;
    public DeferredRelease pending;

    public SwitchBinding(PreampStrip parent) {
        super(parent);
        PrefFactory prefs = ((MixerBase) parent.session).prefs;
        ChannelInfo ch = parent.processor;
        // The preference key is the decimal string of offset(4) plus base, and its default is
        // false.
        value = prefs.booleanPref(String.valueOf(ch.offset(4) + ch.base), false);
        // the switch is the link's state, which the strips read as enabled
        setEnabled(value);
        parent.engine.put(value);
        value.addListener(this);
    }

    /**
     * Posts the new value to the session's document queue.
     */
    @Override
    public void onValueChanged(Object newValue, Object origin) {
        Boolean value = (Boolean) newValue;
        MixerBase s = session;
        s.connection.eventBus.execute(new DeferredTask(5, this, value));
    }

    @Override
    public void onReconnect() {
        // Unless bindSources created a DeferredRelease, reconnecting queues nothing.
        if (pending == null) return;
        pending.release.execute(new SnippetJob(7, pending));
    }

    @Override
    public Pair2<ProcessorModule, ProcessorModule> createPipeline() {
        return new Pair2<>(first, second);
    }

    public void bindSources(ProcessorModule a, ProcessorModule b, boolean useDeferredRelease,
                            SurroundMixer m) {
        Boolean orig = value.get();
        MixerBase s = session;
        // The current switch state is queued first, just as a change would be.
        s.connection.eventBus.execute(new DeferredTask(5, this, orig));
        first = a;
        second = b;
        // Each module's link must be a SwitchBinding, or the cast throws ClassCastException.
        Slot<Boolean> firstValue = ((SwitchBinding) a.link).value;
        Slot<Boolean> secondValue = ((SwitchBinding) b.link).value;

        ForwardingSource src = new OrValue(firstValue, secondValue, useDeferredRelease, m);
        // The DeferredRelease listens to the combined value, not to either input.
        if (useDeferredRelease) {
            pending = new DeferredRelease(m, firstValue, secondValue, s.connection.eventBus);
            src.addListener(pending);
        }

        // From here on, the link follows the combined value instead of this binding's own
        // preference.
        setEnabled(src);
    }

    public static final class OrValue extends ForwardingSource {
        public final Slot<Boolean> second;
        public final SurroundMixer sink;
        public final boolean enabled;

        public OrValue(Slot<Boolean> firstInput, Slot<Boolean> secondInput, boolean enable, SurroundMixer mix) {
            super(firstInput);
            enabled = enable;
            this.second = secondInput;
            this.sink = mix;
        }

        @Override
        public void set(Object v, Object origin) {
            Boolean nv = (Boolean) v;
            SurroundMixer mixer = sink;
            // Every write first deactivates the mixer. True is then stored on one input only,
            // chosen by enabled, so with enabled false the second input is set and the pair reads
            // true.
            mixer.deactivate();
            if (nv) {
                boolean e = enabled;
                mixer.setActive(e);
                if (e) source.set(Boolean.TRUE, origin);
                else second.set(Boolean.TRUE, origin);
            } else {
                // False is written to both inputs, so the combined value drops only here; the
                // second input receives it through transfer with a null third argument.
                Slot<Boolean> s = source;
                Boolean val = Boolean.FALSE;
                s.set(val, origin);
                second.transfer(val, origin, null);
            }
        }

        @Override
        public void update(Object nv, Object origin) {
            Boolean val = (Boolean) nv;
        }

        @Override
        public void register() {
            super.register();
            // Subscribing to the second input as well means OrValue is also called back when that
            // input changes.
            second.addListener(this);
        }

        @Override
        public void unregister() {
            super.unregister();
            second.removeListener(this);
        }

        @Override
        public Object get() {
            return (boolean) source.get() || second.get();
        }
    }

    public static final class DeferredRelease implements Callback {
        public final Slot<Boolean> first;
        public final Slot<Boolean> second;
        public final SurroundMixer sink;
        public final MessageQueue release;

        public DeferredRelease(SurroundMixer mix, Slot<Boolean> firstInput, Slot<Boolean> secondInput, MessageQueue execQueue) {
            this.sink = mix;
            this.first = firstInput;
            this.second = secondInput;
            release = execQueue;
        }

        @Override
        public void onValueChanged(Object o, Object v) {
            Boolean nv = (Boolean) o;
            // Only changes reported with a null origin queue the release job; changes with any
            // other origin are ignored.
            if (v != null) return;
            release.execute(new TaggedRunnable(12, this));
        }
    }
}

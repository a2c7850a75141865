/*
 * Watches one trigger parameter for a macro and turns its values into on/off changes of the macro.
 * Values arrive from the parameter's change callback, or from execute, which reads a bound
 * ChannelSend. Both go through applyValue, which compares the value with the threshold and posts a
 * StateUpdateTask only when the value changes side. mode chooses what is posted: 0 follows on and
 * off, 2 switches off on crossing, and any other value only switches on.
 */
package blob.macro;

import blob.send.ChannelSend;
import blob.control.ControlSink;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.param3.Listener;
import blob.param4.Parameter2;
import blob.util2.Action;

public final class TargetController implements Listener, Action {

    public final MacroController macro;
    public final AppComponents host;
    public int mode = 0;
    public boolean active;
    public AbstractParameter target;
    public ChannelSend binding;
    public Threshold threshold = new GreaterThreshold(0);

    public TargetController(MacroController macro, AppComponents host) {
        this.active = false;
        this.host = host;
        this.macro = macro;
    }

    @Override
    public final void onValueChanged(Object sender, int state, boolean fromOwner) {
        AbstractParameter t = target;
        if (t == null) {
            return;
        }

        Parameter2 editor = t.getEditor();
        if (editor == null) {
            applyValue(t.hasValue() ? 1 : 0);
            return;
        }

        float currentNorm = t.getFloatValue();
        float currentLinear = editor.toLinear(currentNorm);
        float currentPlain = editor.denormalize(currentLinear);

        applyValue(currentPlain);
    }

    @Override
    public final void onTrigger() {
    }

    @Override
    public final void execute() {
        ChannelSend binding = this.binding;
        if (binding == null) {
            return;
        }

        float flatplain = binding.getValue();
        applyValue(flatplain);
    }

    @Override
    public final void onActiveChanged(boolean value) {
        AppComponents host = this.host;
        if (value) {
            Object payload = this.target.getPayload();
            if (payload instanceof ChannelSend) {
                ChannelSend source = (ChannelSend) payload;
                ControlSink controlSource = host.getMixer().engine.getStore();
                if (binding == null) {
                    controlSource.update(this);
                }
                this.binding = source;
                return;
            }
        }

        // Deactivation, or a payload that is not an ChannelSend, unregisters and clears the
        // binding.
        host.getMixer().engine.getStore().apply(this);
        this.binding = null;
    }

    /**
     * active records which side of the threshold was last seen, so only transitions post tasks.
     * With GreaterThreshold(0) and values 0, 0.5, 0.7, 0: at 0.5 active becomes true and a task is
     * posted (true unless mode is 2); 0.7 posts nothing; the final 0 clears active and posts false
     * only in mode 0.
     */
    public final void applyValue(float flatplain) {
        final boolean state = this.threshold.isCrossed(flatplain);
        if (state) {
            if (!this.active) {
                this.active = true;
                this.host.getMessageQueue().post(new StateUpdateTask(this, this.mode != 2));
            }
        } else {
            if (this.active) {
                this.active = false;
                if (this.mode == 0) {
                    this.host.getMessageQueue().post(new StateUpdateTask(this, false));
                }
            }
        }
    }

    /**
     * Waits for the trigger target's deactivation; does nothing when no target is set.
     */
    public final void release() {
        if (this.target != null) {
            this.target.scheduleDeactivate().await();
        }
    }

    /**
     * Strict comparison: a value equal to the threshold does not count as crossed.
     */
    public static final class GreaterThreshold extends Threshold {

        public GreaterThreshold(float value) {
            super(value);
        }

        @Override
        public final int getDirection() {
            return 1;
        }

        @Override
        public final boolean isCrossed(float value) {
            return value > this.value;
        }
    }

    public abstract static class Threshold {

        public float value;

        public Threshold(float value) {
            this.value = value;
        }

        public abstract int getDirection();

        public abstract boolean isCrossed(float value);
    }

    /**
     * Strict comparison: a value equal to the threshold does not count as crossed.
     */
    public static final class LessThreshold extends Threshold {

        public LessThreshold(float value) {
            super(value);
        }

        @Override
        public final int getDirection() {
            return 0;
        }

        @Override
        public final boolean isCrossed(float value) {
            return value < this.value;
        }
    }

}

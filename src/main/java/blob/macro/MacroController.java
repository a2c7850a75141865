/*
 * Macro channel that drives a set of target parameters from trigger controllers. TargetControllers
 * post StateUpdateTasks that call setEnabled, which mirrors the state into the playing holder and
 * pushes it to every target action. The enabled holder, which this object observes, starts and
 * stops the macro. start activates the targets and then each controller's trigger; stop releases
 * the triggers and then deactivates the targets. The running flag also makes actions added later
 * activate immediately.
 */
package blob.macro;

import blob.actions.ActionDescriptor;
import blob.actions.ActionListener;
import blob.catalog.ChannelInfo;
import blob.notify.AppComponents;
import blob.notify.MixService;
import blob.binding7.Callback;
import blob.param3.AbstractParameter;
import blob.queue.Deferred;
import blob.util2.StringUtils;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MacroController implements ChannelInfo, ActionListener, Callback {

    public final AppComponents host;
    public boolean running;
    /**
     * Holds TargetController instances; every loop casts its entries to that type.
     */
    public final ArrayList controllers;
    public final ValueHolder playing;
    public String name;
    public final ActionDescriptor targets;
    /**
     * Guard for setEnabled: calls that arrive while it is already pushing values are ignored.
     */
    public boolean updating;
    public long lastChangeTime;
    public String uniqueId;
    public final ValueHolder enabled;

    public MacroController(MixService host) {
        this.name = "Macro";
        this.playing = new ValueHolder<>(false);
        this.lastChangeTime = 0;
        this.enabled = new ValueHolder<>(true);
        this.controllers = new ArrayList<>();
        this.targets = new ActionDescriptor("t", "Targets", 10, new int[]{1}, new int[]{3}, false);
        this.updating = false;
        this.host = host;
        this.uniqueId = StringUtils.randomUuid();
        // Registering on the targets list routes additions to onActionAdded.
        this.targets.actions.listener = this;
        // Changes to enabled reach onValueChanged, which starts or stops the macro.
        this.enabled.addListener(this);
    }

    @Override
    public final void onValueChanged(Object value, Object source) {
        final Boolean shouldRun = (Boolean) value;
        if (source != this) {
            if (shouldRun && !this.running) {
                start();
            } else if (!shouldRun && this.running) {
                stop();
            }
        }
    }

    /**
     * Does nothing while disabled. Each activation is awaited in list order, targets first and
     * then the controllers' triggers. A controller without a target awaits a Deferred of null so
     * that every controller goes through the same call.
     */
    public final void start() {
        if ((Boolean) this.enabled.value) {
            this.running = true;
            ArrayList actions = this.targets.actions;
            int count = actions.size();
            for (int i = 0; i < count; ++i) {
                ((AbstractParameter) actions.get(i)).scheduleActivate().await();
            }

            ArrayList controllers = this.controllers;
            count = controllers.size();
            for (int i = 0; i < count; ++i) {
                final TargetController controller = (TargetController) controllers.get(i);
                (controller.target == null ? Deferred.of(null) : controller.target.scheduleActivate()).await();
            }
        }
    }

    @Override
    public final AppComponents getHost() {
        return this.host;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    /**
     * Runs at most once at a time because of the updating flag. playing changes only when the new
     * value differs, and this object is passed as the source. Every target action is then told to
     * output the value, even when playing was already equal.
     */
    public final void setEnabled(boolean value) {
        if (!this.updating) {
            this.updating = true;
            this.lastChangeTime = System.currentTimeMillis();

            if (((Boolean) this.playing.value).booleanValue() != value) {
                this.playing.transfer(value, this, this.playing);
            }

            ArrayList actions = this.targets.actions;
            int count = actions.size();
            for (int i = 0; i < count; ++i) {
                ((AbstractParameter) actions.get(i)).shouldOutput(this, value);
            }
            this.updating = false;
        }
    }

    /**
     * running is cleared first, so onActionAdded no longer activates items while stopping. The
     * steps run in the reverse order of start.
     */
    public final void stop() {
        this.running = false;
        ArrayList controllers = this.controllers;

        int count = controllers.size();
        for (int i = 0; i < count; ++i) {
            ((TargetController) controllers.get(i)).release();
        }

        ArrayList actions = this.targets.actions;
        count = actions.size();
        for (int i = 0; i < count; ++i) {
            ((AbstractParameter) actions.get(i)).scheduleDeactivate().await();
        }
    }

    @Override
    public final List<ActionDescriptor> getActions() {
        return Collections.singletonList(this.targets);
    }

    @Override
    public final String getUuid() {
        return this.uniqueId;
    }

    @Override
    public final void onActionAdded(AbstractParameter item) {
        ArrayList controllers = this.controllers;

        int count = controllers.size();
        for (int i = 0; i < count; ++i) {
            TargetController controller = (TargetController) controllers.get(i);
            AbstractParameter t = controller.target;
            if (t != null && t.getUuid().equals(item.getUuid())) {
                if (controller.target != null) {
                    controller.target.removeListener(controller);
                }

                controller.target = item;
                controller.active = false;
                item.addListener(controller);
                break;
            }
        }

        if (this.running) {
            item.scheduleActivate();
        }
    }

    @Override
    public final void onActionRemoved(AbstractParameter item) {
    }

    @Override
    public final ActionDescriptor findAction(String id) {
        if (id.equals("c")) {
            ActionDescriptor triggers = new ActionDescriptor("t", "Triggers", 10, new int[]{2, 4, 1}, new int[]{0, 4}, false);
            ArrayList controllers = this.controllers;
            int count = controllers.size();
            for (int i = 0; i < count; ++i) {
                triggers.actions.add(((TargetController) controllers.get(i)).target);
            }
            triggers.actions.listener = this;
            return triggers;
        } else {
            return this.targets;
        }
    }

}

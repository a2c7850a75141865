/*
 * Moves float properties toward target values in fixed steps, using a shared executor. addRamp
 * queues a ramp and, if no task is running, schedules run every 60 ms. Each run advances every
 * queued ramp once, drops the ramps that reached their step count, and stops the task when the
 * list is empty. The ramps list serves as the lock for all of this. Ramps that share a SetAction
 * count how many of them are active: the first to start enables the group's parameters, and the
 * last to finish disables them and leaves the group's runners.
 */
package blob.timer2;

import blob.actiontypes.SetAction;
import blob.param4.Parameter2;
import blob.actions.ActionDescriptor;
import blob.param3.AbstractParameter;
import blob.property2.FloatProperty;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class RampScheduler implements Runnable {
   
    public final ArrayList ramps = new ArrayList();
    public final ScheduledThreadPoolExecutor executor;
    public ScheduledFuture future;
    /**
     * running is read and set under the ramps lock in addRamp. It is cleared by stop, which may
     * run on the executor thread.
     */
    public volatile boolean running;

    public RampScheduler(ScheduledThreadPoolExecutor executor) {
        this.executor = executor;
    }

    public final void addRamp(Ramp ramp) {
        synchronized (ramps) {
            ramps.add(ramp);
            if (!running) {
                running = true;
                // The initial delay is 0, so the first step runs as soon as an executor thread
                // picks up the task.
                future = executor.scheduleAtFixedRate(this, 0L, 60L, TimeUnit.MILLISECONDS);
            }
        }       
    }

    // Reverses the ramp from its current value back to its start value;
    // a ramp that already finished is scheduled again.
    public final void restartRamp(Ramp ramp) {
        synchronized (ramps) {
            boolean finished = ramp.step >= ramp.steps;
            float end = ramp.startValue;
            float current = ramp.current;                        
            ramp.endValue = end;                
            ramp.step = 0;                        
            ramp.startValue = current;
            ramp.current = current;
            // The step count is unchanged, so the reverse run takes as many steps. For example, a
            // start of 0.2, a current value of 0.6 and 4 steps give an increment of (0.2 - 0.6) /
            // 5 = -0.08.
            ramp.increment = (end - current) / (ramp.steps + 1);                
            if (finished) {
                // Clearing started makes advance treat the restart as a new start and count the
                // group again. A ramp that is still running keeps its flag, so it is not counted
                // twice.
                ramp.started = false;
                addRamp(ramp);
            }
        }
    }

    public final void stop() {
        running = false;
        if (future != null) {
            // cancel(true) may interrupt a run in progress. The list is cleared only when a task
            // existed.
            future.cancel(true);
            future = null;
            synchronized (ramps) {
                ramps.clear();
            }
        }
    }

    @Override
    public final void run() {
        synchronized (ramps) {
            Iterator iter = ramps.iterator();
            while (iter.hasNext()) {
                Ramp ramp = (Ramp) iter.next();
                ramp.advance();
                // Removing through the iterator lets finished ramps be dropped while the list is
                // being walked.
                if (ramp.step >= ramp.steps)
                    iter.remove();
            }
            if (ramps.isEmpty()) {
                // stop is called while the ramps lock is held; the lock is reentrant, so the clear
                // inside stop does not block. Because running becomes false, the next addRamp
                // schedules a new task.
                stop();
            }
        }
    }

    public static final class Ramp {

        public float endValue, current, startValue, increment;
        public int step = 0;
        public final Parameter2 converter;
        public final FloatProperty property;
        public final int steps;
        public final Object owner;
        public final SetAction group;
        public boolean started = false;

        public Ramp(FloatProperty property, float end, int steps, Object owner, SetAction group) {
            this.property = property;
            this.converter = property.getParameter();
            this.endValue = end;
            this.owner = owner;
            this.steps = steps;
            this.group = group;
            Float value = property.get();
            // The ramp works in normalized units from the property's parameter and converts back
            // with fromNormalized on every set.
            float start = converter.toNormalized(value);
            startValue = start;
            current = start;
            // Dividing by steps + 1 keeps the regular steps short of the end; the final step sets
            // endValue directly. For example, a start of 0, an end of 1 and 4 steps give an
            // increment of 0.2, so the property is set to 0.2, 0.4, 0.6, 0.8 and then 1.
            increment = (end - start) / (steps + 1);
        }

        public final void advance() {
            // Runs once per ramp. Only the first ramp of a group to start enables the parameters
            // of the group's first ActionDescriptor.
            if (step == 0 && !started) {
                started = true;
                SetAction group = this.group;
                if (group != null && ++group.counter == 1) {
                    ArrayList parameters = ((ActionDescriptor) ((ArrayList) group.data).get(0)).actions;
                    for (int i = 0, size = parameters.size(); i < size; i++) {
                        ((AbstractParameter) parameters.get(i)).onEnabledChanged(true);
                    }
                }
            }
            current += increment;
            property.set(converter.fromNormalized(current), owner);
            // With steps set to 0 or 1, the end value is reached on the first call.
            if (++step >= steps) {
                property.set(converter.fromNormalized(endValue), owner);
                SetAction group = this.group;
                // This decrement pairs with the increment at start, so only the last active ramp
                // of the group disables the parameters.
                if (group != null && --group.counter == 0) {
                    ArrayList parameters = ((ActionDescriptor) ((ArrayList) group.data).get(0)).actions;
                    for (int i = 0, size = parameters.size(); i < size; i++) {
                        ((AbstractParameter) parameters.get(i)).onEnabledChanged(false);
                    }
                    // runners has its own lock, taken here while the ramps lock is also held when
                    // called from run.
                    synchronized (group.runners) {
                        group.runners.remove(this);
                    }
                }                
            }
        }
    }
}

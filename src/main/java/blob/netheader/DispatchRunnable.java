/*
 * Runs one of two deferred jobs chosen by kind, with its inputs held in three untyped slots. Kind
 * 0 expects a cancel flag, a Completer and a WorkOperation, and settles the completer with the
 * operation's outcome. Any other kind expects a StateMachine, a target StateInfo and a user input.
 * It then changes the machine's state, records telemetry and notifies listeners.
 */
package blob.netheader;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import blob.devson.DevsonException;
import blob.futures.Completer;
import blob.connection2.StateInfo;
import blob.connection2.StateMachine;
import blob.connection2.Transition;
import blob.connection2.TransitionListener;
import blob.workexec.WorkOperation;

import org.dranevik.mixingstation.telemetry.Telemetry;
import org.dranevik.mixingstation.telemetry.TelemetryEvent;
import org.dranevik.mixingstation.telemetry.TelemetrySink;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 is the work branch and every other value is the state branch.
     * first, second and third must match the types that branch casts them to.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DispatchRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;

    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:

                AtomicBoolean cancelled = (AtomicBoolean) this.first;
                Completer completer = (Completer) this.second;
                WorkOperation operation = (WorkOperation) this.third;
                // If the flag is already set, the operation is skipped and the completer is left
                // unsettled. Otherwise the completer gets null on success or the thrown Throwable.
                if (!cancelled.get()) {
                    try {
                        operation.perform();
                        completer.set(null);
                    } catch (Throwable t) {
                        completer.setException(t);
                    }
                }
                return;

            default:
                StateMachine machine = (StateMachine) this.first;
                StateInfo newState = (StateInfo) this.second;
                Object userInput = this.third;
                // Setting a state equal to the current one does nothing. checkTransition may
                // reject the change with a DevsonException; that is reported as a changeErr event
                // and leaves current, initial and the listeners untouched.
                if (!machine.current.equals(newState)) {
                    try {
                        machine.checkTransition(newState, userInput);

                    } catch (DevsonException e) {
                        TelemetrySink sink = Telemetry.getInstance();
                        String message = e.getMessage();
                        TelemetryEvent event = new TelemetryEvent("state", "changeErr");
                        event.addData("msg", message);
                        ((Telemetry) sink).track(event);
                        return;

                    }

                    StateInfo old = machine.current;
                    // Only a change of phase or subState is logged and saves the old state in
                    // machine.initial. A new state that differs only in other fields still
                    // replaces current and reaches the listeners, with neither the log entry nor
                    // the save.
                    if (old.phase != newState.phase || old.subState != newState.subState) {
                        TelemetrySink sink = Telemetry.getInstance();
                        StateInfo from = machine.current;
                        TelemetryEvent event = new TelemetryEvent("state", "change");
                        event.addData("from", from.toString());
                        event.addData("to", newState.toString());
                        ((Telemetry) sink).track(event);
                        machine.initial = old;

                    }

                    machine.current = newState;
                    Transition transition = new Transition(old, newState);
                    for (TransitionListener listener : machine.listeners) {
                        listener.onTransition(transition, userInput);
                    }

                }
                return;

        }
    }

}

/*
 * Drives a set of transport buttons from a single integer mode. The constructor registers this
 * controller on the mode slot and wires each of the seven button slots from the source to its own
 * runnable, each wrapped in a ResponseHandler. Each later mode change builds a fresh ButtonState
 * for every button slot and pushes it with the change's data object, so each handled mode sets all
 * buttons at once rather than patching a few. Any slot the source returns as null is skipped, both
 * when wiring and when emitting.
 */
package blob.transport2;

import blob.channel.TaskRunner;
import blob.callbacks.SnippetJob;
import blob.layout2.ResponseHandler;
import blob.presetgrid.JobRunner;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.remote2.TaggedRunnable;
import blob.remote2.TaskRunnable;

public class TransportController implements Callback<Integer> {
    public final TransportSource source;
    public final Slot<Integer> modeSignal;

    /**
     * The mode slot is passed in separately from the source, so it need not be
     * source.modeSignal(); this listener is added before any button slot is wired.
     */
    public TransportController(final TransportSource source, final Slot<Integer> modeSignal) {
        this.source = source;
        this.modeSignal = modeSignal;
        modeSignal.addListener(this);
        subscribe(source.fastForwardSignal(), new blob.presetgrid.TaskRunner(7, source));
        subscribe(source.rewindSignal(), new TaskRunnable(6, source));
        subscribe(source.playSignal(), new JobRunner(6, source));
        subscribe(source.recordSignal(), new SnippetJob(8, source));
        subscribe(source.stopSignal(), new TaggedRunnable(14, source));
        subscribe(source.loopSignal(), new blob.channel.TaskRunner(6, source));
        subscribe(source.muteSignal(), new blob.surround.TaskRunner(5, source));
    }

    /**
     * A null slot is ignored, so a source may return null for any of its button slots without
     * failing construction; otherwise the action is attached through a ResponseHandler built with
     * 2.
     */
    public static void subscribe(final Slot slot, final Runnable action) {
        if (slot == null) {
            return;
        }
        slot.addListener(new ResponseHandler(2, action));
    }

    /**
     * Null slots are skipped as in subscribe; the change data is forwarded unchanged as the second
     * argument of set.
     */
    public static void emit(final Slot slot, final ButtonState state, final Object data) {
        if (slot == null) {
            return;
        }
        slot.set(state, data);
    }

    @Override
    public void onValueChanged(final Integer m, final Object d) {
        // Unboxing here means a null mode throws NullPointerException before any button is
        // touched. The values -1 and 0 to 6 each have a branch; any other value emits nothing and
        // leaves every button as it was.
        final int mode = m;
        final TransportSource src = this.source;
        // Mode -1 hides all seven buttons, marks none active and labels each N/A.
        if (mode == -1) {
            emit(src.fastForwardSignal(), new ButtonState(false, 5, false, "N/A"), d);
            emit(src.rewindSignal(), new ButtonState(false, 6, false, "N/A"), d);
            emit(src.playSignal(), new ButtonState(false, 1, false, "N/A"), d);
            emit(src.recordSignal(), new ButtonState(false, 4, false, "N/A"), d);
            emit(src.stopSignal(), new ButtonState(false, 3, false, "N/A"), d);
            emit(src.loopSignal(), new ButtonState(false, 7, false, "N/A"), d);
            emit(src.muteSignal(), new ButtonState(false, 8, false, "N/A"), d);
        } else if (m == 0) {
            emit(src.fastForwardSignal(), new ButtonState(false, 5, true, ""), d);
            emit(src.rewindSignal(), new ButtonState(false, 6, true, ""), d);
            emit(src.playSignal(), new ButtonState(false, 1, true, ""), d);
            emit(src.recordSignal(), new ButtonState(false, 4, true, ""), d);
            emit(src.stopSignal(), new ButtonState(true, 3, true, "Stopped"), d);
            emit(src.loopSignal(), new ButtonState(false, 7, true, ""), d);
            emit(src.muteSignal(), new ButtonState(false, 8, true, ""), d);
        } else if (m == 1) {
            emit(src.fastForwardSignal(), new ButtonState(false, 5, true, ""), d);
            emit(src.rewindSignal(), new ButtonState(false, 6, true, ""), d);
            emit(src.playSignal(), new ButtonState(true, 1, true, "Playing"), d);
            emit(src.recordSignal(), new ButtonState(false, 4, false, ""), d);
            emit(src.stopSignal(), new ButtonState(false, 3, true, ""), d);
            emit(src.loopSignal(), new ButtonState(false, 7, true, ""), d);
            emit(src.muteSignal(), new ButtonState(false, 8, true, ""), d);
        } else if (m == 2) {
            emit(src.fastForwardSignal(), new ButtonState(false, 5, true, ""), d);
            emit(src.rewindSignal(), new ButtonState(false, 6, true, ""), d);
            emit(src.playSignal(), new ButtonState(true, 2, true, "Paused"), d);
            emit(src.recordSignal(), new ButtonState(false, 4, false, ""), d);
            emit(src.stopSignal(), new ButtonState(false, 3, true, ""), d);
            emit(src.loopSignal(), new ButtonState(false, 7, true, ""), d);
            emit(src.muteSignal(), new ButtonState(false, 8, true, ""), d);
        } else if (m == 5) {
            emit(src.fastForwardSignal(), new ButtonState(true, 5, true, "FFW"), d);
            emit(src.rewindSignal(), new ButtonState(false, 6, true, ""), d);
            emit(src.playSignal(), new ButtonState(false, 1, true, ""), d);
            emit(src.recordSignal(), new ButtonState(false, 4, false, ""), d);
            emit(src.stopSignal(), new ButtonState(false, 3, true, ""), d);
            emit(src.loopSignal(), new ButtonState(false, 7, true, ""), d);
            emit(src.muteSignal(), new ButtonState(false, 8, true, ""), d);
        } else if (m == 6) {
            emit(src.fastForwardSignal(), new ButtonState(false, 5, true, ""), d);
            emit(src.rewindSignal(), new ButtonState(true, 6, true, "REW"), d);
            emit(src.playSignal(), new ButtonState(false, 1, true, ""), d);
            emit(src.recordSignal(), new ButtonState(false, 4, false, ""), d);
            emit(src.stopSignal(), new ButtonState(false, 3, true, ""), d);
            emit(src.loopSignal(), new ButtonState(false, 7, true, ""), d);
            emit(src.muteSignal(), new ButtonState(false, 8, true, ""), d);
        } else if (m == 3) {
            emit(src.fastForwardSignal(), new ButtonState(false, 5, false, ""), d);
            emit(src.rewindSignal(), new ButtonState(false, 6, false, ""), d);
            emit(src.playSignal(), new ButtonState(false, 1, false, ""), d);
            emit(src.recordSignal(), new ButtonState(true, 4, true, "Recording"), d);
            emit(src.stopSignal(), new ButtonState(false, 3, true, ""), d);
            emit(src.loopSignal(), new ButtonState(false, 7, false, ""), d);
            emit(src.muteSignal(), new ButtonState(false, 8, false, ""), d);
        } else if (m == 4) {
            emit(src.fastForwardSignal(), new ButtonState(false, 5, false, ""), d);
            emit(src.rewindSignal(), new ButtonState(false, 6, false, ""), d);
            emit(src.playSignal(), new ButtonState(false, 1, false, ""), d);
            emit(src.recordSignal(), new ButtonState(true, 2, true, "Rec paused"), d);
            emit(src.stopSignal(), new ButtonState(false, 3, true, ""), d);
            emit(src.loopSignal(), new ButtonState(false, 7, false, ""), d);
            emit(src.muteSignal(), new ButtonState(false, 8, false, ""), d);
        }
    }
}

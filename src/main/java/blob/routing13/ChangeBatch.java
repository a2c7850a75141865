package blob.routing13;

import blob.binding7.Slot;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Queues level and balance writes and runs them in order on flush. The queue is cleared
 * afterwards, so the batch can be reused.
 */
public class ChangeBatch {
    public static final class Tracking extends ChangeBatch {
        public HashSet<SignalGroup<LevelSource>> touched;

        @Override
        public final void schedule(SignalGroup<LevelSource> signalGroup, LevelSource dim, int i, int i2) {
            this.actions.add(new LevelClearTask(dim, i));
            this.actions.add(new BalanceClearTask(dim, i2));
            touched.add(signalGroup);
        }

        @Override
        public final void flush() {
            // Each touched group then re-sets its first item's balance to its current value, so
            // groups must be non-empty.
            super.flush();
            for (SignalGroup<LevelSource> toUpdate : touched) {
                Slot<Integer> p1 = toUpdate.items.get(0).balance;
                p1.set(p1.get(), this);
            }
        }
    }

    public final ArrayList<Runnable> actions = new ArrayList<>();
    /** Source and target slots of a copy run, paired by index (x32copy.ChannelBuffer). */
    public final ArrayList<Object> sources = new ArrayList<>(), targets = new ArrayList<>();

    public void schedule(SignalGroup<LevelSource> signalGroup, LevelSource dim, int i, int i1) {
        this.actions.add(new RetryTask(this, dim, i));
        this.actions.add(new BalanceTask(this, dim, i1));
    }

    public void flush() {
        for (Runnable aa : actions) {
            aa.run();
        }
        actions.clear();
    }
}

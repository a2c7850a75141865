/*
 * Collects slot writes as Runnables and applies them in one pass: schedule queues a level write
 * and then a balance write for a LevelSource, and flush runs the queue in insertion order and then
 * empties it. The plain batch tags both writes with itself as change source. Tracking queues the
 * same writes with a null source and remembers each touched group. After its flush, it sets each
 * touched group's first balance slot to its current value, with the batch as source.
 */
package blob.routing13;

import blob.binding7.Slot;
import java.util.ArrayList;
import java.util.HashSet;

public class ChangeBatch {
    public static final class Tracking extends ChangeBatch {
        public HashSet<SignalGroup<LevelSource>> touched;

        @Override
        public final void schedule(SignalGroup<LevelSource> signalGroup, LevelSource dim, int level, int balance) {
            this.actions.add(new LevelClearTask(dim, level));
            this.actions.add(new BalanceClearTask(dim, balance));
            touched.add(signalGroup);
        }

        @Override
        public final void flush() {
            super.flush();
            for (SignalGroup<LevelSource> toUpdate : touched) {
                // Each touched group must hold at least one item, or get(0) throws.
                Slot<Integer> balance = toUpdate.items.get(0).balance;
                balance.set(balance.get(), this);
            }
        }
    }

    public final ArrayList<Runnable> actions = new ArrayList<>();
    /** Source and target slots of a copy run, paired by index (x32copy.ChannelBuffer). */
    public final ArrayList<Object> sources = new ArrayList<>(), targets = new ArrayList<>();

    public void schedule(SignalGroup<LevelSource> signalGroup, LevelSource dim, int level, int balance) {
        this.actions.add(new RetryTask(this, dim, level));
        this.actions.add(new BalanceTask(this, dim, balance));
    }

    public void flush() {
        for (Runnable aa : actions) {
            aa.run();
        }
        actions.clear();
    }
}

package blob.cache;

import blob.remote2.TaskRunnable;
import blob.scheduler.ScheduledWorker;
import blob.timing.Tickable;

import java.util.ArrayList;

/**
 * Tracks loaded resources and unloads the expired ones. The worker fires every five seconds and
 * runs the pass of TaskRunnable, which holds this object's lock while it checks and unloads.
 */
public final class Loader implements Tickable {
  /** Guarded by this. */
  public final ArrayList<Loadable> loadables = new ArrayList<>();
  /** Scratch list of the pass; empty between passes. */
  public final ArrayList<Loadable> finished = new ArrayList<>();
  public final ScheduledWorker worker = new ScheduledWorker(5000, 5000);

  public Loader() {
    worker.callback = this;
    worker.start();
  }

  public final void track(Loadable loadable) {
    synchronized (this) {
      loadables.add(loadable);
    }
  }

  @Override
  public final void fire() {
    new TaskRunnable(8, this).run();
  }
}

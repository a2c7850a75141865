/*
 * Base for a console sync: start or restart marks it running, starts a ScheduledWorker poller and
 * calls startSync, and listeners hear about progress, completion or errors. The controller is the
 * poller's callback, and its fire reports a missing reply through fail, which stops everything.
 * pump restarts the poller when a reply arrives.
 */
package blob.sync2;

import blob.scheduler.ScheduledWorker;
import blob.timing.Tickable;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SyncController implements Tickable {
 public boolean running;
 public boolean runInline;

 /**
  * Set when the sync was started through restart, cleared by start.
  */
 public boolean cancelled;
 /**
  * Copy-on-write, so each notification loop runs over a snapshot, even while other threads call
  * addListener.
  */
 public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
 public int progress = 0;
 public final ScheduledWorker poller;

 public SyncController(int pollingInterval) {
  this.poller = new ScheduledWorker(pollingInterval);
  poller.callback = this;
 }

 @Override
 public void fire() {
  fail("Console did not reply");
 }

 public final void stop() {
  running = false;
  poller.stop();
  this.wakeWaiters();
 }

 public final void addListener(SyncCallback callback) {
  this.listeners.add(callback);
 }

 public void complete() {
  this.poller.stop();
  running = false;
  for (Object e : listeners) {
   SyncCallback cb = (SyncCallback) e;
   cb.onDone();
  }
 }

 public final void fail(String desc) {
  this.stop();
  for (Object e : listeners) {
   SyncCallback cb = (SyncCallback) e;
   cb.onError(desc);
  }
 }

 public final boolean setProgress(int percent) {
  if (this.progress == percent) {
   return false;
  }
  this.progress = percent;
  for (Object e : listeners) {
   SyncCallback cb = (SyncCallback) e;
   cb.onProgress(percent);
  }
  return true;
 }

 public void start() {
  this.cancelled = false;
  running = true;
  poller.start();
  // Setting progress to 1 first makes setProgress(0) see a change, so listeners always get
  // onProgress(0).
  this.progress = 1;
  this.setProgress(0);
  this.startSync();
 }

 public void restart(boolean resetProgress) {
  this.cancelled = true;
  if (resetProgress) {
   this.progress = 1;
   this.setProgress(0);
  }
  running = true;
  poller.start();
  this.startSync();
 }

 /**
  * Tells the poller a reply was received.
  */
 public final void pump() {
  this.poller.restart();
 }

 public abstract void wakeWaiters();

 public abstract void startSync();
}

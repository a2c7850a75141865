/*
 * Runs one scheduling attempt for an encoded request. It first hands a store action to the
 * dispatcher, then checks the active network. If a network is connected it schedules the job at
 * once; if not, it hands a retry action to the dispatcher.
 */
package blob.scheduling2;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import blob.provider3.Provider;
import blob.provider3.WrappedException;
import blob.metrics.EncodedPayload;
import blob.presets14.PresetLoadAction;
import blob.store.EventStore;
import blob.tasks.ActionHandler;

import java.util.Objects;

public final class ConnectivityCheckTask implements Runnable {
   public final Scheduler service;
   public final EncodedPayload request;
   public final int attempt;
   public final Runnable completion;

   public ConnectivityCheckTask(Scheduler service, EncodedPayload request, int attempt, Runnable completion) {
      this.service = service;
      this.request = request;
      this.attempt = attempt;
      this.completion = completion;
   }

   @Override
   public final void run() {
      EncodedPayload request = this.request;
      int attempt = this.attempt;
      Runnable completion = this.completion;
      Scheduler service = this.service;
      Provider dispatcher = service.dispatcher;

      // A WrappedException from any step moves the request to the next attempt number through the
      // job handler, e.g. attempt 2 is rescheduled as 3.
      try {
         EventStore store = service.store;
         // A null store fails here with a NullPointerException, which the catch below does not
         // handle.
         Objects.requireNonNull(store);
         ActionHandler storeAction = new ActionHandler(17, store);
         dispatcher.provide(storeAction);
         NetworkInfo activeNetworkInfo = ((ConnectivityManager)service.context.getSystemService("connectivity")).getActiveNetworkInfo();
         if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            service.scheduleJob(request, attempt);
            return;
         }

         // Offline: hand the request back to the job handler for a later attempt
         PresetLoadAction retry = new PresetLoadAction(attempt, service, request);
         dispatcher.provide(retry);
      } catch (WrappedException exception) {
         service.handler.scheduleJob(request, attempt + 1);
      } finally {
         // Runs on every exit, including the early return after scheduling and any exception, so
         // the completion runs exactly once.
         completion.run();
      }
   }
}

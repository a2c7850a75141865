/*
 * Executes each command through the executor of the shared MainDispatcher's handler holder,
 * creating the dispatcher on first use.
 */
package blob.f;

import java.util.concurrent.Executor;

public final class MainExecutor implements Executor {
    @Override
    public final void execute(Runnable command) {
        MainDispatcher instance = MainDispatcher.getInstance();
        HandlerHolder holder = instance.handlerHolder;

        holder.executor.execute(command);
    }
}

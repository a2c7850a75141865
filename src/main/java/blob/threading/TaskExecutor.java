package blob.threading;

import java.util.concurrent.Executor;

/**
 * An Executor subtype that declares no members of its own.
 */
public interface TaskExecutor extends Executor
{
}

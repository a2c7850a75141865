package blob.peq;

import blob.lifecycle.Disposable;
import blob.queue.Updatable;

/**
 * A strip's reset action: kept among the strip's disposables, where BasePanel.runPendingAction
 * finds the first Updatable and runs it.
 */
public interface ResetAction extends Updatable, Disposable {
}

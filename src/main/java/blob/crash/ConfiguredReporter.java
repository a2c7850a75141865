/*
 * Crash state provider built on the given AppController; it adds nothing to its base.
 */
package blob.crash;

import blob.crash2.CrashStateProvider;
import blob.launcher.AppController;

public final class ConfiguredReporter extends CrashStateProvider
{
	public ConfiguredReporter(final AppController core) {
		super(core);
	}
}

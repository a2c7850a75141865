/*
 * Gathers what a backup export needs from one navigator: the navigator itself, the app's
 * MixService taken from the launcher delegate's config, and a SyncContext built over both.
 */
package blob.popup;

import blob.host.LauncherDelegate;
import blob.notify.MixService;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;
import blob.sync.actions.SyncContext;

public final class BackupContext {
    public final MixService store;
    public final SyncContext exporter;
    public final ActivityNavigator host;

    public BackupContext(ActivityNavigator h) {
        host = h;
        LauncherDelegate delegate = h.app;
        AbstractMixerScreen screen = (AbstractMixerScreen) delegate.context;
        store = delegate.config;
        // The SyncContext is built only after store is assigned, because it takes both the
        // navigator and that store.
        exporter = new SyncContext(host, store);
    }
}

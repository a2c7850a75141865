package blob.common;

import blob.preset3.PresetInfo;
import blob.settings.SettingsPanel;
import blob.util2.Action;
import blob.xa0.EventPoster;

/**
 * Deferred work whose arguments depend on its kind. Kind 1 (the only one created, by MetricsLoader
 * once the user confirms "Load settings") takes scope table, settings bundle and callback: it loads
 * the bundle's scopes that the table has selected into the session and then runs the callback. A
 * failed load is reported and the callback does not run.
 */
public final class DeferredTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public DeferredTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        SettingsPanel.ScopeTable table = (SettingsPanel.ScopeTable) this.first;
        PresetInfo info = (PresetInfo) this.second;
        Action callback = (Action) this.third;
        try {
            table.host.session.loadScopes(info.storage.dir, table.selected, null);
        } catch (Exception e) {
            EventPoster.post(0, "Could not load settings: " + e.getMessage());
            return;
        }
        callback.execute();
    }
}

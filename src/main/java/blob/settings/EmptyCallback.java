package blob.settings;

import blob.util2.Action;

/**
 * Load callback for bundles that are already stored locally; nothing is left to do.
 */
public final class EmptyCallback implements Action {

    /**
     * Runs after a local bundle is loaded. No further step follows.
     */
    @Override
    public final void execute()
    {
        int scope = SettingsPanel.ScopeTable.DEFAULT_SCOPE;
    }

}

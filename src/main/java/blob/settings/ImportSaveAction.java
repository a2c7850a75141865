/*
 * Saves the bundle named in preset as a new local bundle, named after it with "-imported" added,
 * using the currently selected scopes and the current session binding. ScopeTable.moveItem hands
 * it to confirmLoad for rows that are not saved locally. On a save error it shows an error dialog
 * and stops. Otherwise it reloads the table so the new row appears.
 */
package blob.settings;

import blob.notify.MixService;
import blob.popup.MessageDialog;
import blob.preset3.PresetInfo;
import blob.settings7.SourceException;
import blob.screen.ActivityNavigator;
import blob.net.Binding;
import blob.text.Strings;
import blob.util2.Action;
import java.io.IOException;

/**
 * Saves a loaded bundle from another mixer locally under its name with an "-imported" suffix.
 */
public final class ImportSaveAction
        implements Action
{

    public final SettingsPanel.ScopeTable scopeTable;
    public final PresetInfo preset;

    public ImportSaveAction( SettingsPanel.ScopeTable scopeTable, PresetInfo manifest )
    {
        this.scopeTable = scopeTable;
        this.preset = manifest;
    }


    @Override
    public final void execute()
    {
        ActivityNavigator nav = this.scopeTable.context;
        MixService svc = this.scopeTable.host;

        // For a bundle named "live", this gives "live-imported".
        String name = Strings.concat( new StringBuilder(), this.preset.name, "-imported" );
        Binding current = svc.currentSession.context;
        try
        {
            svc.session.saveBundle( name, this.scopeTable.selected, current, true, true );
        }
        catch ( SourceException | IOException e )
        {
            MessageDialog.showError(nav, "Save failed", e.getMessage()).removeFromParent();
            // Returning here skips the table reload, so the table stays as it was before the
            // failed save.
            return;
        }

        this.scopeTable.reloadTable();
    }


}

/*
 * Restores the scene's stored console data as a single task. Load parses it and takes the console
 * scope from the resolved ScopeContext, and setOwner later applies it with that scope.
 */
package org.dranevik.mixingstation.core.data.show.presets.scene;

import blob.console8.ConsoleModule;
import blob.settings7.SettingsException;
import blob.mixsession.MixerBase;
import blob.presets11.PresetLoadException;
import blob.progress.PercentProgress;
import lombok.SneakyThrows;

public final class ConsoleTask extends SceneTask {

    public ConsoleTask(final MsScene.SceneData data,
                       final MixerBase<?> context) {
        super(data, context);
    }

    public ConsoleModule consoleView;
    public int scope;

    @Override
    public void load(final ScopeContext ctx) throws SettingsException {
        // The scope comes from the context, not from the scene's stored conScope, so the scope
        // chosen for this apply wins.
        scope = ctx.consoleScope;
        consoleView = new ConsoleModule(context);
        consoleView.load(data.console);
    }

    @SneakyThrows
    @Override
    public void setOwner(final PercentProgress progress) throws PresetLoadException {
        try {
            consoleView.restore(scope, null);
        } finally {
            // Counts one progress step even if the restore throws.
            progress.update();
        }
    }

    @Override
    public int getIndex() {
        return 1;
    }

    @Override
    public String getName() {
        return "Console data";
    }
}

/*
 * Builds one restore task per stored FX rack and runs them as a TaskGroup. Each FxTask parses its
 * stored rack in load. In setOwner it writes that rack into the mixer's effects at the same index,
 * turning a DevsonException into a preset load error that carries the exception message.
 */
package org.dranevik.mixingstation.core.data.show.presets.scene;

import blob.mixsession.MixerBase;
import blob.settings7.SettingsException;
import blob.presets11.PresetLoadException;
import blob.devson.DevsonException;
import blob.fx2.FxPlugin;
import blob.progress.PercentProgress;
import blob.preset4.PresetSource;
import blob.text.Strings;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Collections;

public final class FxGroup extends TaskGroup {

    public FxGroup(final MsScene.SceneData data,
                   final MixerBase<?> context,
                   final ArrayList<PresetSource> tasks) {
        super(data, context, tasks);
    }

    @Override
    public String getName() {
        return "FX";
    }

    @Override
    public void load(final ScopeContext ctx) throws SettingsException {
        // On a mixer without effects no tasks are created, so this group counts zero progress
        // steps and its setOwner does nothing.
        if (context.effects == null) return;
        // Racks beyond what either side has are dropped. A scene with 8 stored racks on a mixer
        // with 4 modules yields tasks for indexes 0 to 3.
        final int count = Math.min(data.fx.size(), context.effects.modules.length);
        // Clearing first keeps a repeated load from doubling the tasks.
        tasks.clear();
        for (int i = 0; i < count; i++) {
            tasks.add(new FxTask(data, context, i));
        }

        super.load(ctx);
    }

    public static final class FxTask extends SceneTask {

        public final int index;

        public FxPlugin plugin;

        public FxTask(final MsScene.SceneData data,
                      final MixerBase<?> context,
                      final int index) {
            super(data, context);
            this.index = index;
        }

        @Override
        public void load(final ScopeContext ctx) throws SettingsException {
            plugin = new FxPlugin(context);
            plugin.load(data.fx.get(index));
        }

        @SneakyThrows
        @Override
        public void setOwner(final PercentProgress progress) throws PresetLoadException {
            try {
                try {
                    // The index is below context.effects.modules.length by construction in
                    // FxGroup.load.
                    plugin.loadState(context.effects, index);
                } catch (DevsonException e) {
                    throw new PresetLoadException(
                            Collections.singletonList("FX restore failed: " + e.getMessage()),
                            new ArrayList<>());
                }
            } finally {
                // Counts one progress step per rack, whether the restore succeeded or not.
                progress.update();
            }
        }

        @Override
        public int getIndex() {
            return 1;
        }

        @Override
        public String getName() {
            final StringBuilder builder = new StringBuilder("FX Rack ");
            return Strings.appendSum(index, 1, builder);
        }
    }
}

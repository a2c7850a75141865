/*
 * Runs a list of preset sources as one unit, in list order. Load parses every child, setOwner
 * applies every child, getIndex sums the children's progress steps and release cancels. Groups
 * nest: SceneApplier builds a group holding the console task and the child groups.
 */
package org.dranevik.mixingstation.core.data.show.presets.scene;

import blob.presets11.PresetLoadException;
import blob.settings7.SettingsException;
import blob.mixsession.MixerBase;
import blob.progress.PercentProgress;
import blob.preset4.PresetSource;
import lombok.SneakyThrows;

import java.util.ArrayList;

public class TaskGroup extends SceneTask {

    public final ArrayList<PresetSource> tasks;
    /**
     * Volatile because release may be called from another thread while setOwner loops. It is
     * checked before each child.
     */
    public volatile boolean cancelled = false;

    public TaskGroup(final MsScene.SceneData data,
                     final MixerBase<?> context,
                     final ArrayList<PresetSource> tasks) {
        super(data, context);
        this.tasks = tasks;
    }

    @SneakyThrows
    @Override
    public void load(final ScopeContext ctx) throws SettingsException {
        SettingsException err = null;
        for (final PresetSource task : tasks) {
            try {
                task.load(ctx);
            } catch (SettingsException h) {
                // Keeps going after a failure so every child is parsed. Only the last
                // SettingsException is rethrown.
                err = h;
            }
        }
        if (err != null) throw err;
    }

    @SneakyThrows
    @Override
    public void setOwner(final PercentProgress progress) throws PresetLoadException {

        // Reset here, so a group released earlier can run again.
        cancelled = false;
        final PresetLoadException errs = new PresetLoadException(new ArrayList<>(), new ArrayList<>());
        for (PresetSource task : tasks) {
            // A cancel returns without throwing, and any errors collected so far are dropped.
            if (cancelled) return;

            try {
                task.setOwner(progress);
            } catch (final PresetLoadException e) {
                // Errors from a nested group already carry their children's names, so only leaf
                // errors get prefixed. For example, the console task's failures read "Console
                // data: ..."
                if (task instanceof TaskGroup) {
                    errs.errors.addAll(e.errors);
                    errs.warnings.addAll(e.warnings);
                } else {
                    for (String err : e.errors) errs.errors.add(task.getName() + ": " + err);
                    for (String warn : e.warnings) errs.warnings.add(task.getName() + ": " + warn);
                }
            }
        }
        if (!errs.errors.isEmpty() || !errs.warnings.isEmpty()) throw errs;
    }

    @Override
    public String getName() {return null;}

    @Override
    public int getIndex() {
        // Sums recursively. Each leaf returns 1, so the result is the number of leaf tasks, and it
        // is 0 for child groups before their load has filled them.
        return tasks.stream().mapToInt(PresetSource::getIndex).sum();
    }

    @Override
    public void release() {
        cancelled = true;
        tasks.forEach(PresetSource::release);
    }
}

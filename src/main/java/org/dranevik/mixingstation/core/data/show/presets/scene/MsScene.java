/*
 * Holds a scene preset and wraps it in two PresetStorage front ends. SceneLoader loads a scene and
 * reports its stored scopes through a callback. SceneApplier builds a task tree of console task,
 * channel group and optional FX group, and restores it onto a mixer. captureScopes and applyScopes
 * read and rewrite the stored scope fields by round-tripping metaData through SceneData.
 * currentGroup holds the tree being applied so that reset can cancel it.
 */
package org.dranevik.mixingstation.core.data.show.presets.scene;

import blob.presets11.CompositeListener;
import blob.presets11.ModelListener;
import blob.presets11.PresetManager;
import blob.presets11.PresetStorage;
import blob.presets11.ScopedPresetBase;
import blob.presets11.TaskQueue;
import blob.settings7.SettingsException;
import blob.mixsession.MixerBase;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.devson.Populator;
import blob.annotations2.FieldBinding;
import blob.dynamics2.ParamKeys;
import blob.upgrade2.UpgradeChain;
import blob.console8.ConsoleModule;
import blob.filetree.FileNode;
import blob.progress.PercentProgress;
import blob.d4.SettingsCodec;
import blob.preset4.PresetSource;
import lombok.SneakyThrows;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

/**
 * Scene preset: console data, per-channel data with scopes, and FX racks.
 */
public final class MsScene extends ScopedPresetBase {

    /**
     * Set by SceneApplier.apply to the running task tree. Reset releases it, which stops
     * TaskGroup.setOwner before its next task.
     */
    public TaskGroup currentGroup;

    public MsScene(final MixerBase<?> mixer,
                   final CompositeListener outputStore) {
        super(mixer, outputStore);
    }

    @Override
    public final String getLabel() {
        return "scene";
    }

    @Override
    public final UpgradeChain createUpgradeChain() {
        return new UpgradeChain();
    }

    public static class SceneData {
        @FieldBinding("console")
        public DevsonObject console;

        @FieldBinding("conScope")
        public int consoleScope;

        @FieldBinding("ch")
        public List<ChannelData> channels = new ArrayList<>();

        @FieldBinding("fx")
        public List<DevsonObject> fx = new ArrayList<>();
    }

    public static class ChannelData {
        @FieldBinding("data")
        public DevsonObject data;

        @FieldBinding("scope")
        public int scope;

        @FieldBinding("ref")
        public ChannelRef ref;
    }

    @Override
    public final ArrayList getSteps() {
        final ArrayList result = ConsoleModule.createGroups();
        // The list is copied, so callers can change it without touching the list createGroups
        // returned.
        return new ArrayList<>(result);
    }

    // ── Scope capture / apply ──────────────────────────────────────────────

    /**
     * Reads the console and channel scopes stored in this scene, together with
     * each channel's name. Scopes are -1 when the scene stores no console scope.
     */
    @SneakyThrows
    public final ScopeState captureScopes() {
        final ScopeState state = new ScopeState();
        final SceneData data = new SceneData();
        Populator.populate(metaData, data, false);

        // The presence of conScope decides the whole result. Without it, the console scope and
        // every channel scope are reported as -1, even where channels store a scope.
        final boolean hasConsoleScope = metaData.getValues("conScope") != null;
        state.consoleScope = hasConsoleScope ? data.consoleScope : -1;

        for (final ChannelData ch : data.channels) {
            final ScopeState.ScopeEntry e = new ScopeState.ScopeEntry();
            e.scope = hasConsoleScope ? ch.scope : -1;
            e.name = "";
            e.ref = ch.ref;
            // The entry is added before the name lookup, so every stored channel gets an entry. A
            // channel without name data keeps an empty name.
            state.entries.add(e);

            final DevsonObject nameObj = ch.data.getObject("name");
            if (nameObj == null) continue;
            final DevsonObject gen = nameObj.getObject("generic");
            if (gen == null) continue;
            // The name comes from name.generic and falls back to name.fixed only when the generic
            // name is empty. If name or generic is missing, the fallback is never tried.
            e.name = gen.getString(ParamKeys.ChannelKeys.NAME.name, "");
            if (e.name.isEmpty()) e.name = nameObj.getString("fixed", "");
            gen.getInt(-1, ParamKeys.ChannelKeys.COLOR.name);
        }
        return state;
    }

    /**
     * Writes a new scope state into this scene's stored DevsonObject.
     */
    public final void applyScopes(final ScopeState state) throws DevsonException {
        final SceneData data = new SceneData();
        Populator.populate(metaData, data, false);
        data.consoleScope = state.consoleScope;
        // Entries are matched by ref equality. Channels without a matching entry keep their stored
        // scope, and entries matching no channel are ignored. If two entries share a ref, the
        // later one wins.
        for (final ScopeState.ScopeEntry e : state.entries)
            for (final ChannelData ch : data.channels)
                if (e.ref.equals(ch.ref)) ch.scope = e.scope;
        // metaData is replaced by the re-serialized SceneData, so only the bound fields are
        // written back.
        metaData = DevsonSerializer.serialize(data, false);
    }

    // ── Callbacks ─────────────────────────────────────────────────────────

    public interface SceneCallback extends ModelListener {
        void onSceneLoaded(ScopeState state, DevsonObject data);
    }
    // ── Loader ────────────────────────────────────────────────────────────

    /**
     * Loads a scene and reports its stored scopes to the callback.
     */
    public static final class SceneLoader implements PresetStorage {

        public final MsScene scene;
        public final SceneCallback callback;

        public SceneLoader(final MixerBase<?> tempMixer,
                           final SceneCallback callback) {
            this.scene = new MsScene(tempMixer, null);
            this.callback = callback;
        }

        @Override
        public void reset() {

        }

        @Override
        public void apply(DevsonObject obj, TaskQueue.UpdateTask task) {
            try {
                scene.load(obj);
            } catch (SettingsException h) {
            }
            // The callback runs with the scopes the scene holds after load, even when load threw
            // SettingsException, and it also receives the raw object.
            callback.onSceneLoaded(scene.captureScopes(), obj);
        }
         @Override public DevsonObject readPresetMeta(FileNode file) throws FileNotFoundException {
            return PresetManager.readMeta(file);
        }
    }

    // ── Applier ──────────────────────────────────────────────────────────

    public static final class SceneApplier implements PresetStorage {

        public final ScopeContext scopeContext;
        public final MsScene scene;

        public SceneApplier(final MixerBase<?> model,
                            final ScopeContext scopeContext) {
            this.scopeContext = scopeContext;
            this.scene = new MsScene(model, null);
        }

        @Override
        public void reset() {
            // Cancels a running apply between tasks. A task that is already restoring finishes.
            if (scene.currentGroup != null) scene.currentGroup.release();
        }

        @SneakyThrows
        @Override
        public void apply(final DevsonObject objectData,
                          final TaskQueue.UpdateTask task) {
            scene.load(objectData);

            final SceneData data = new SceneData();
            // Re-reads the loaded metaData into a fresh SceneData that every task in this apply
            // shares.
            Populator.populate(scene.metaData, data, false);

            final ArrayList<PresetSource> sources = new ArrayList<>();

            // Console first.
            sources.add(new ConsoleTask(data, scene.owner));

            // Channels are always added; FX only when bit 1 of the console scope is set.
            final ArrayList<PresetSource> chTasks = new ArrayList<>();
            sources.add(new ChannelGroup(data, scene.owner, chTasks));

            final ArrayList<PresetSource> fxTasks = new ArrayList<>();
            // The gate uses the console scope of the live scopeContext, not the one stored in the
            // scene.
            if (SettingsCodec.testBit(scopeContext.consoleScope, 1))
                sources.add(new FxGroup(data, scene.owner, fxTasks));

            final PercentProgress progress = new PercentProgress(task);
            // Top-level order is console, channels, FX, and setOwner runs them in that order.
            scene.currentGroup = new TaskGroup(data, scene.owner, sources);

            SettingsException thrown = null;
            try {
                scene.currentGroup.load(scopeContext);
            } catch (SettingsException e) {
                // A load failure is held back so that setOwner still restores everything that did
                // load. It is rethrown afterwards.
                thrown = e;
            }

            // load() builds the nested structure; index is available only now.
            progress.total = scene.currentGroup.getIndex();
            // For example, a console task, four channel tasks and two racks give a total of 7, and
            // each leaf advances progress once.
            scene.currentGroup.setOwner(progress);

            if (thrown != null) throw thrown;
        }
         @Override public DevsonObject readPresetMeta(FileNode file) throws FileNotFoundException {
            return PresetManager.readMeta(file);
        }
    }
}

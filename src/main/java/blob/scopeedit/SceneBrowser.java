/*
 * Scene preset browser: adds a Scope action to files, loads a scene file asynchronously before
 * either editing its scopes or confirming a load, and defines the scene preset type. Loading goes
 * through the host connection's task queue, and the callback's onSceneLoaded opens the next
 * dialog. SceneType keeps one ScopeContext that resolveInto fills, that LoadSceneDialog and
 * RemapDialog receive, and that the SceneApplier from getPresetInfo is built with. SceneType also
 * builds a snapshot of the whole mixer as a scene and saves edited scopes back into a file.
 */
package blob.scopeedit;

import blob.settings.SettingsAction;
import blob.scenes.ActionHandler;
import blob.mixer20.BaseChannel;
import blob.mixer20.ChannelList;
import blob.d4.SettingsCodec;
import blob.table.ColumnSpec;
import blob.console8.ConsoleModule;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.binding.EffectModule;
import blob.binding.Effect;
import blob.binding.EffectRack;
import blob.filetree.FileNode;
import blob.fx2.FxPlugin;
import blob.d5.Holder;
import blob.layer.Log2;
import blob.menu3.MenuEntry;
import blob.mixsession.MixerBase;
import blob.settings7.SettingsException;
import blob.popup.MessageDialog;
import blob.presets11.Message;
import blob.presets11.PresetInfo;
import blob.presets11.ModelListener;
import blob.presets11.PresetManager;
import blob.presets11.PresetModel;
import blob.presets11.PresetStorage;
import blob.presets4.PresetSceneNode;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.notify.MixService;
import blob.stages.ChannelStrips;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;
import org.dranevik.mixingstation.core.data.show.presets.scene.MsScene;
import org.dranevik.mixingstation.core.data.show.presets.scene.ScopeContext;
import org.dranevik.mixingstation.core.data.show.presets.scene.ScopeState;
import lombok.SneakyThrows;

public final class SceneBrowser extends PresetSceneNode {
    public final SceneType descriptor;

    public SceneBrowser(ActivityNavigator context, MixerBase<?> mixer, SceneType sceneType) {
        super(context, mixer, sceneType);
        this.descriptor = sceneType;
    }

    @Override
    public final void addItemActions(FileNode<PresetInfo> leafNode, MenuEntry menu) {
        // Only files get the Scope action; its command id 100 is handled in moveItem.
        if (!leafNode.isDirectory()) {
            menu.addItem("Scope", 100, 0, "filter");
        }
    }

    @Override
    public final void moveItem(int commandId, FileNode<PresetInfo> leafNode) {
        ActivityNavigator context = this.context;
        SceneType type = this.descriptor;
        // Command 100 opens the scope editor and 0 loads a file; 0 on a folder and every other
        // command fall back to the parent.
        if (commandId == 100) {
            try {
                // Only onSceneLoaded acts; error, cancel, completion and progress reports are
                // ignored, so a failed load opens nothing.
                MsScene.SceneCallback callback = new MsScene.SceneCallback() {
                    @Override
                    public final void onError(Message m) {
                    }

                    @Override
                    public final void onCancel() {
                    }

                    @Override
                    public final void onComplete(Message m) {
                    }

                    @Override
                    public final void onSceneLoaded(ScopeState scopeState, DevsonObject settings) {
                        // Saving from the editor runs a SettingsAction holding this browser, the
                        // loaded scope state, the scene's settings and the file.
                        ScopeEditor dialog = new ScopeEditor(SceneBrowser.this.context, scopeState, "Save", new SettingsAction(SceneBrowser.this, scopeState, settings, leafNode));
                        dialog.show();
                    }

                    @Override
                    public final void onProgress(int progress) {
                    }
                };
                MsScene.SceneLoader presetLoader = new MsScene.SceneLoader(type.host, callback);
                type.host.connection.taskQueue.enqueueLoad(type.store, presetLoader, leafNode, callback);
            } catch (RuntimeException e) {
                MessageDialog.showMessage(context, "Can't read scene", e.getMessage());
            }
        } else if (commandId == 0) {
            if (leafNode.isDirectory()) {
                super.moveItem(commandId, leafNode);
                return;
            }
            try {
                MsScene.SceneCallback loadCallback = new MsScene.SceneCallback() {
                    @Override
                    public final void onError(Message m) {
                    }

                    @Override
                    public final void onCancel() {
                    }

                    @Override
                    public final void onComplete(Message m) {
                    }

                    @Override
                    public final void onSceneLoaded(ScopeState scopeState, DevsonObject inputData) {
                        // Resolving first replaces the shared context's mappings with those for
                        // this scene, before the dialog receives that same context.
                        scopeState.resolveInto(SceneBrowser.this.owner, SceneBrowser.this.descriptor.scopeContext);
                        LoadSceneDialog dialog = new LoadSceneDialog(SceneBrowser.this.context, leafNode, scopeState, SceneBrowser.this.descriptor.scopeContext, SceneBrowser.this.owner, new ActionHandler(SceneBrowser.this, leafNode, inputData, 1));
                        dialog.show();
                    }

                    @Override
                    public final void onProgress(int progress) {
                    }
                };
                MsScene.SceneLoader presetLoader2 = new MsScene.SceneLoader(type.host, loadCallback);
                type.host.connection.taskQueue.enqueueLoad(type.store, presetLoader2, leafNode, loadCallback);
            } catch (RuntimeException e2) {
                MessageDialog.showMessage(context, "Can't read scene", e2.getMessage());
            }
        } else {
            super.moveItem(commandId, leafNode);
        }
    }

    @Override
    public final boolean matches(Holder<FileNode<PresetInfo>> entry) {
        // Every entry is accepted, so no listing filter applies.
        return true;
    }

    @Override
    public final ArrayList createScopeItems() {
        // No scope items are offered for this preset type.
        return new ArrayList();
    }

    public static final class SceneType extends PresetSceneNode.PresetActions {
        public final ScopeContext scopeContext;

        public SceneType(MixService service, MixerBase<?> mixer) throws IOException {
            super(service, mixer);
            // One context per type instance, reused across every load.
            this.scopeContext = new ScopeContext();
        }

        @Override
        public final ArrayList listItems() {
            ArrayList list = new ArrayList();
            list.add(new ColumnSpec(0.4f, "Mixer", true));
            return list;
        }

        @Override
        public final String getKey() {
            return "sc";
        }

        @Override
        public final String getTypeName() {
            return "MS Scene";
        }

        @Override
        public final void load(FileNode<PresetInfo> leafNode, ModelListener listener) {
        }

        @Override
        @SneakyThrows
        public final PresetModel getDocument(FileNode<PresetInfo> info) {
            // Starts from a fresh snapshot of the mixer and applies the scopes stored in the file;
            // @SneakyThrows lets checked exceptions from getRootFolder leave undeclared.
            MsScene preset = getRootFolder();
            try {
                MsScene temp = new MsScene(this.host, null);
                DevsonObject settings = PresetManager.readMeta(info);
                temp.load(settings);
                ScopeState scope = temp.captureScopes();
                preset.applyScopes(scope);
            } catch (IOException ex) {
                Log2.warn("Could not read old scope");
                return null;
            } catch (SettingsException e) {
            }
            return preset;
        }

        @Override
        public final String[] getExtraLabels(PresetInfo info) {
            // A missing info still yields one label, an empty string, so the returned array always
            // has one element.
            if (info == null) {
                return new String[]{""};
            }
            return new String[]{info.model};
        }

        @Override
        public final PresetStorage getPresetInfo() {
            return new MsScene.SceneApplier(this.host, this.scopeContext);
        }

        @Override
        public final String getFolderKey() {
            return "scene";
        }

        @Override
        @SneakyThrows
        public final MsScene getRootFolder() {
            MsScene preset = new MsScene(this.host, null);
            MsScene.SceneData scene = new MsScene.SceneData();
            scene.consoleScope = SettingsCodec.clearBit(-1, 0);
            MixerBase<?> mixer = preset.owner;
            ChannelList<BaseChannel> channels = mixer.model.groups;
            for (ProcessorModule strip : mixer.channels) {
                MsScene.ChannelData ch = new MsScene.ChannelData();
                // Each channel is saved with scope -1 and its ChannelRef looked up by
                // channelState.index, so the snapshot has one entry per strip of the mixer.
                ch.scope = -1;
                // A new codec per strip, with applyScope before createMeta, so each channel's data
                // is produced under that scope.
                ChannelStrips codec = new ChannelStrips(mixer);
                codec.applyScope(ch.scope, strip);
                ch.ref = ChannelRef.findByIndex(strip.channelState.index, channels);
                ch.data = codec.createMeta();
                scene.channels.add(ch);
            }
            ConsoleModule consoleCodec = new ConsoleModule(mixer);
            consoleCodec.applyScope(scene.consoleScope, null);
            scene.console = consoleCodec.createMeta();
            // Effects are added only when the mixer has an effect rack, one entry per module slot
            // in slot order.
            if (mixer.effects != null) {
                FxPlugin codec2 = new FxPlugin(mixer);
                int fxSlot = 0;
                while (true) {
                    EffectRack effectRack = mixer.effects;
                    EffectModule[] effectModuleArr = effectRack.modules;
                    // effects is read at the same index as modules, so it must hold an entry for
                    // every slot.
                    if (fxSlot >= effectModuleArr.length) {
                        break;
                    }
                    codec2.saveState(effectModuleArr[fxSlot], (Effect<?>) effectRack.effects.get(fxSlot));
                    scene.fx.add(codec2.createMeta());
                    fxSlot++;
                }
            }
            // The whole scene is serialized into the preset's metadata.
            preset.metaData = DevsonSerializer.serialize(scene, false);
            return preset;
        }

        /**
         * Rebuilds the scene from the given settings, replaces its scopes with out and writes the
         * result to the file's preset; if the settings fail to load, the new scopes are still
         * applied and saved.
         */
        public final void saveScene(ScopeState out, DevsonObject settings, FileNode<PresetInfo> leafNode) throws FileNotFoundException, DevsonException {
            MsScene preset = new MsScene(this.host, null);
            try {
                preset.load(settings);
            } catch (SettingsException e) {
            }
            preset.applyScopes(out);
            DevsonObject inner = preset.createMeta();
            store.savePreset(inner, leafNode);
        }
    }
}

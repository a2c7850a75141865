/*
 * Turns packets from the console session into mixer state and drives the settings and scene sync.
 * Parameter packets ("PV", "PS", "PC") reuse one TypedValue and go through engine.resolve. Fader
 * ("MS"/"fdrs") and mute ("MB"/"mt64") streams set channel controls directly. "JM" JSON notices
 * rename, delete or add scene presets. File data ("FD") moves the sync task through its waitState
 * steps: first the initial payload, then the project list request, then one listing reply per
 * project, with progress updated until every listing has arrived. "ZB" payloads apply whole or
 * partial settings trees. onStatus links the session back to this handler, so the session's
 * onPacket forwards packets here.
 */
package blob.mixer.discovery;

import blob.network6.AddressHolder;
import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import blob.remote2.TaggedCallback;
import blob.mackie.ChannelParams;
import blob.e4.TagReader;
import blob.common2.CommonUtil;
import blob.connection3.AbstractConnection;
import blob.connection3.StateFlags;
import blob.control.ControlSink;
import blob.devson.Devson;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.dispatch2.Registry;
import blob.layout5.MixerLayout;
import blob.loader.InstanceLoader;
import blob.messages.BoneMesh;
import blob.messages.CompressedData;
import blob.messages.FileData;
import blob.messages.FileRequest;
import blob.messages.FloatValue;
import blob.messages.KeyValue;
import blob.messages.MeshStream;
import blob.messages.PacketHeader;
import blob.messages.PlayerCommand;
import blob.messages.StringPair;
import blob.messages.TextMessage;
import blob.mixsession.MixerBase;
import blob.core.BaseCounter;
import blob.preset2.ProjectPreset;
import blob.preset2.SceneList;
import blob.protocol2.PacketHandler;
import blob.util2.StringUtils;
import blob.sync2.SyncController;
import blob.routing19.TransportAdapter;
import blob.value.TypedValue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.DataFormatException;

import org.dranevik.mixingstation.core.data.console.impl.presonus.studiolive.network.actions.FileRequestActionDto;
import org.dranevik.mixingstation.core.data.console.impl.presonus.studiolive.network.actions.JsonMessageDto;

/**
 * The inherited engine is the ParamUpdateHandler built in the constructor, and the inherited
 * handler is the ConsoleSession passed to it.
 */
public final class ConsoleSyncHandler extends AbstractConnection<Registry, ConsoleSession> implements PacketHandler
{
    /** Mixer layout of the current host model. */
    public MixerLayout presetStore;
    
    /** Meter controller of the connected mixer. */
    public MeterController sessionState;
    
    /** Re-usable mutable wrapper minimizing heap allocations during high-traffic state updates. */
    public final TypedValue pendingUpdate = new TypedValue();
    
    /** Background task syncing mixer settings and scenes. */
    public final ProductSyncTask syncer;

    /**
     * Builds the outgoing parameter engine and registers loaders for "fr" and "jm" actions on it.
     * The sync task is then given the same endpoint and the same engine instance.
     */
    public ConsoleSyncHandler(ConsoleSession endpoint)
    {
        super(endpoint);
        var egn = new ParamUpdateHandler(0x50);
        egn.addHandler(new InstanceLoader<>("fr", new TaggedCallback(0x04, egn), FileRequestActionDto.class));
        egn.addHandler(new InstanceLoader<>("jm", new TransportAdapter(0x03, egn)::accept, JsonMessageDto.class));
        engine = egn;
        syncer = new ProductSyncTask(endpoint, egn);
    }
    
    /**
     * Stops the meter controller that belongs to the previous host before switching. presetStore
     * is re-read from the new model so that later getBus lookups use its layout. sessionState
     * itself is only replaced in onStatus.
     */
    @Override public final void setHost(MixerBase<?> profile)
    {
        this.host = profile;
        var layer = sessionState;
        if (layer != null) layer.stop();
        presetStore = (MixerLayout) profile.model;
    }
    
    /**
     * Runs after the base class has processed the flags. It copies the host's scene list, layout
     * and routing into the sync task and creates a fresh meter controller from the host.
     */
    @Override public final void onStatus(StateFlags flags)
    {
        super.onStatus(flags);

        var config = host;
        syncer.mixer = config;
        syncer.pluginHost = (SceneList) config.sends;
        syncer.catalog = (MixerLayout) config.model;
        syncer.models = (ChannelParams) config.routing;

        (sessionState = (MeterController) config.createProcessor()).getMeterSpecs();

        // The session is pointed at this handler only after sessionState exists. Once syncHandler
        // is non-null, the session's MeterListener reads its sessionState for every meter stream.
        var endpoint = handler;
        endpoint.syncHandler = this;
        endpoint.listener = this;
    }
    
    /**
     * The meter controller is stopped before the base shutdown runs.
     */
    @Override public final void shutdown()
    {
        var layer = sessionState;
        if (layer != null) layer.stop();
        super.shutdown();
    }
    
    @Override public final void onPacket(BaseCounter source)
    {
        String id = source.header.type;
        // Each type branch breaks out of this labelled block to the shared tail below. That tail
        // only acts on "FD" and "ZB", which none of these branches match, so for other types it
        // does nothing.
        present:
        {
            // PV, PS and PC packets all overwrite the same pendingUpdate object, setting its label
            // and value, before handing it to engine.resolve.
            if ("PV".equals(id))
            {
                var msg = (FloatValue) source;
                var value = pendingUpdate;
                value.name = msg.label;
                value.value = msg.floatValue;
                engine.resolve(value);
                break present;
            }
            if ("PS".equals(id))
            {
                var value = pendingUpdate;
                var string = (StringPair) source;
                value.name = string.label;
                value.value = string.body;
                engine.resolve(value);
                break present;
            }
            if ("MS".equals(id))
            {
                var stream = (MeshStream) source;
                var array = stream.entries;
                // An "MS" stream with any other tag falls through the later checks without a match
                // and is ignored.
                if (stream.tag.equals("fdrs"))
                {
                    // In each entry, primary names the bus, weightA is the start index into values
                    // and weightB is the number of channels. For example, bus offset 16 with
                    // weightA 8 and weightB 4 sets the faders of channels 16 to 19 from values[8]
                    // to values[11]. Entries whose bus is unknown are skipped.
                    for (int i = 0; i < array.size(); i++)
                    {
                        var cell = array.get(i);
                        var base = presetStore.getBus(cell.primary);
                        if (base == null) continue;
                        for (int j = 0; j < cell.weightB; j++)
                        {
                            float value = stream.values[cell.weightA + j];
                            host.channels[base.offset + j].main.fader.set(value, null);
                        }
                    }
                    break present;
                }
            }
            if ("MB".equals(id))
            {
                var stream = (BoneMesh) source;
                var array = stream.entries;
                if (stream.tag.equals("mt64"))
                {
                    // prev holds the last bus number handled, so only the first entry of a run
                    // with the same primary is applied. For entries with primaries 1, 1, 3, bus 1
                    // is set from the first entry, the second entry is skipped, and bus 3 is set.
                    int prev = -1;
                    for (int i = 0; i < array.size(); i++)
                    {
                        var cell = array.get(i);
                        if (cell.primary != prev)
                        {
                            var base = presetStore.getBus(cell.primary);
                            if (base == null)
                            {
                                prev = cell.primary;
                                continue;
                            }

                            for (int j = 0; j < cell.weightB; j++)
                            {
                                float value = stream.values[cell.weightA + j];
                                var mute = host.channels[base.offset + j].main.mute;
                                // A value of exactly 0 sets mute to true, and any other value sets
                                // it to false. Channels that have no mute control are left alone.
                                if (mute != null) mute.set(value == 0, null);
                            }
                            prev = cell.primary;
                        }
                    }
                    break present;
                }
            }
            // The player command's text becomes the parameter name and its value is passed on
            // unchanged.
            if ("PC".equals(id))
            {
                var val = pendingUpdate;
                var value = (PlayerCommand) source;
                val.name = value.text;
                val.value = value.value;
                engine.resolve(val);
                break present;
            }
            // The text is parsed as JSON. If parsing fails with an IOException, the message is
            // dropped. The type checks below are separate ifs, but each compares against a
            // different id, so at most one of them matches.
            if ("JM".equals(id))
            {
                var value = (TextMessage) source;
                var parser = new Devson();
                DevsonObject json;
                try
                {
                    json = parser.parse(value.message);
                }
                catch (IOException e)
                {
                    break present;
                }

                // A missing "id" reads as the empty string, which matches none of the handled
                // types.
                String type = json.getString("id", "");
                // The trailing number of the preset file's name identifies the scene. The first
                // preset whose project key occurs in the file path and whose scene key has the
                // same trailing number gets the new file name as its key and the new preset name
                // as its value, and is then re-registered. If no preset matches, nothing changes.
                if ("RenamedPreset".equals(type))
                {
                    var presetList = host.sends;
                    if (presetList == null) break present;

                    var presets = (SceneList) presetList;
                    String file = json.getString("presetFile", "");
                    String name = json.getString("presetName", "");
                    var kvPath = new KeyValue();
                    kvPath.key = new File(file).getName();
                    int pathId = StringUtils.parseTrailingInt(kvPath.key);
                    
                    for (var preset : presets.scenes)
                    {
                        var project = preset.project;
                        var scene = preset.scene;

                        if (!file.contains(project.key) || StringUtils.parseTrailingInt(scene.key) != pathId)
                            continue;

                        scene.key = kvPath.key;
                        scene.value = name;
                        preset.registerPreset();
                        break;
                    }
                }

                // Only scene deletions (preset type "scn") are handled. The first preset whose
                // path equals presetFile is removed.
                if ("DeletedPreset".equals(type))
                {
                    var presetList = host.sends;
                    if (presetList == null) break present;

                    var presets = (SceneList) presetList;
                    var list = presets.scenes;
                    String presetType = json.getString("presetType", "");
                    if (presetType.equals("scn"))
                    {
                        String filePath = json.getString("presetFile", "");
                        for (int i = 0; i < list.size(); i++)
                        {
                            var item = list.get(i);
                            if (item.getPresetPath().equals(filePath))
                            {
                                // Before the removal, every other item is numbered from 0 in list
                                // order, so each index equals its position after remove. For
                                // example, removing position 1 from four items gives indices 0, 1
                                // and 2 to the items that were at 0, 2 and 3.
                                int e = 0;
                                for (int i2 = 0; i2 < list.size(); i2++)
                                {
                                    if (i2 != i) list.get(i2).index = e++;
                                }
                                list.remove(i);
                                break;
                            }
                        }
                    }
                }

                // Only scene stores (preset type "scn") are handled. The first "presets/" is
                // stripped from the file path, and the result is compared with "proj/<project
                // key>/<scene key>" for each known preset. A preset that is already known leaves
                // the list unchanged.
                if ("StoredPreset".equals(type))
                {
                    var presetList = host.sends;
                    if (presetList == null) break present;

                    var presets = (SceneList) presetList;
                    var currentScene = presets.currentScene;
                    var list = presets.scenes;
                    String presetType = json.getString("presetType", "");
                    if (presetType.equals("scn"))
                    {
                        String name = json.getString("presetName", "");
                        String urlPath = json.getString("presetFile", "").replaceFirst("presets/", "");
                        ProjectPreset preset = null;

                        for (var item : list)
                        {
                            String path = "proj/" + item.project.key + "/" + item.scene.key;
                            if (path.equals(urlPath))
                            {
                                preset = item;
                                break;
                            }
                        }

                        if (preset == null)
                        {
                            // The name of the file's parent directory selects the project. If no
                            // project has that key, no preset is added.
                            var file = new File(urlPath);
                            String dir = file.getParentFile().getName();
                            KeyValue location = null;
                            for (Object element : presets.projects)
                            {
                                var proj = (KeyValue) element;
                                if (proj.key.equals(dir))
                                {
                                    location = proj;
                                    break;
                                }
                            }
                            if (location != null)
                            {
                                var kv = new KeyValue();
                                kv.value = name;
                                kv.key = file.getName();
                                // The new preset's index is the list size before it is appended,
                                // so it equals its position. currentScene is set to that index,
                                // and currentSceneIndex then takes the value that currentScene
                                // holds after this transfer.
                                preset = new ProjectPreset(list.size(), location, kv);
                                list.add(preset);
                                currentScene.transfer(preset.index, null, currentScene);
                                var index = presets.currentSceneIndex;
                                index.transfer((Integer) currentScene.value, null, index);
                            }
                        }
                    }
                }
            }
        }

        var worker = syncer;
        if ("FD".equals(id))
        {
            var packet = (FileData) source;
            var cache = worker.cache;
            var ctx = worker.extensionsSource;
            // File data only affects state while the sync task is running. waitState picks the
            // step: 0 for the initial payload, 2 for the project list, 3 for per-project scene
            // listings.
            if (worker.running)
            {
                int state = worker.waitState;
                if (state == 0)
                {
                    // Only file id 0 carries the compressed initial payload. It is inflated to its
                    // stated total size from the buffer's read position.
                    if (packet.fileId == 0)
                    {
                        var val = new CompressedData(new PacketHeader());
                        ReadWriteBuffer buff = packet.buffer;
                        int size = (int) packet.totalSize;

                        try
                        {
                            byte[] bound;
                            try
                            {
                                bound = CommonUtil.inflate(buff.data, buff.readPos, size, false);
                            }
                            catch (DataFormatException e)
                            {
                                throw new IOException(e);
                            }
                            val.rawData = bound;
                        }
                        catch (IOException e)
                        {
                            // the data stays empty if it cannot be inflated
                        }

                        try
                        {
                            var tags = new TagReader();
                            var jsonBuff = new Int24Buffer(val.rawData);
                            Object json;
                            byte type = jsonBuff.readByte();

                            // '{' starts an object, '[' an array
                            if (type == 123)
                            {
                                var object = new DevsonObject();
                                json = object;
                                tags.readObject(object, jsonBuff);
                            }
                            else if (type == 91)
                            {
                                var array = new DevsonValue();
                                json = array;
                                tags.readArray(array, jsonBuff);
                            }
                            else
                            {
                                throw new DevsonException();
                            }
                            // A parsed object is not used further; only an array reaches
                            // applyProductActivations. Any other first byte, or a parse error,
                            // skips this step.
                            if (json instanceof DevsonValue)
                            {
                                worker.applyProductActivations((DevsonValue) json);
                            }
                        }
                        catch (DevsonException e)
                        {
                        }
                    }

                    // The task moves to state 1 whatever the file id was. The handshake JSON held
                    // by the session is taken and cleared, so it is only applied once. With no
                    // pending JSON, the task stays in state 1, which none of the branches here
                    // handle.
                    worker.waitState = 1;
                    DevsonObject payload = ctx.pendingJson;
                    ctx.pendingJson = null;
                    if (payload != null)
                    {
                        // The settings tree is applied from the root. A host without a scene list
                        // finishes the sync here. Otherwise the task waits in state 2 for the
                        // project listing, which is requested with request id 0.
                        worker.walkSettingsTree(payload, "");
                        if (worker.mixer.sends == null)
                        {
                            worker.complete();
                        }
                        else
                        {
                            worker.waitState = 2;
                            worker.scenesTotal = worker.scenesLoaded = 0;
                            var file = new FileRequest(new PacketHeader());
                            file.requestId = 0;
                            file.path = "Listpresets/proj";
                            ctx.sendMessage(file);
                        }
                    }
                }
                else if (state == 2)
                {
                    // Previous scenes and projects are cleared before the new project list is
                    // stored.
                    worker.pluginHost.scenes.clear();
                    worker.pluginHost.projects.clear();

                    ArrayList elements = ProductSyncTask.parseFileList(packet);
                    worker.waitState = 3;
                    worker.pluginHost.projects.addAll(elements);

                    var requests = new ArrayList<FileRequest>();
                    // Each non-empty project gets a request id counting up from 1, and the id is
                    // cached with its project entry so that the reply can be matched back to its
                    // folder. For example, three entries with one marked empty produce requests 1
                    // and 2 and a total of 2. If there are no projects, the sync completes at
                    // once.
                    int id1 = 1;
                    int totalScenes = 0;

                    for (Object element : elements)
                    {
                        var entry = (KeyValue) element;
                        if ("* Empty Location *".equals(entry.value)) continue;
                        var request = new FileRequest(new PacketHeader());
                        request.requestId = id1++;
                        request.path = "Listpresets/proj/" + entry.key;
                        cache.put(request.requestId, entry);
                        requests.add(request);
                        totalScenes++;
                    }

                    if (totalScenes == 0)
                    {
                        worker.complete();
                        return;
                    }

                    worker.pump();
                    worker.scenesTotal = totalScenes;
                    for (var request : requests)
                    {
                        ctx.sendMessage(request);
                    }
                }
                else if (state == 3)
                {
                    // Every state-3 reply counts as one loaded listing, even when its file id is
                    // not in the cache.
                    worker.scenesLoaded++;
                    worker.pump();

                    int stage = worker.waitState;
                    if (stage == 0)
                    {
                        worker.setProgress(10);
                    }
                    else
                    {
                        if (stage == 2)
                        {
                            worker.setProgress(20);
                        }
                        // Progress is round(loaded * 70 / total) + 30. For example, 1 of 4 gives
                        // round(17.5) = 18, so 48, and 4 of 4 gives 100. The stage check reads
                        // waitState after pump.
                        worker.setProgress(Math.round(worker.scenesLoaded * 70.0f / worker.scenesTotal) + 30);
                    }

                    ArrayList elements = ProductSyncTask.parseFileList(packet);
                    // The reply's file id is the request id sent earlier. Removing the cache entry
                    // means a second reply with the same id adds no scenes.
                    var folder = (KeyValue) cache.remove(packet.fileId);

                    if (folder != null)
                    {
                        var list = worker.pluginHost;
                        for (Object element : elements)
                        {
                            var entry = (KeyValue) element;
                            // Empty locations and ".cnfg" entries are skipped. Each scene's index
                            // is its position in the scene list.
                            if ("* Empty Location *".equals(entry.value) || entry.value.endsWith(".cnfg")) continue;
                            var item = new ProjectPreset(list.scenes.size(), folder, entry);
                            list.scenes.add(item);
                        }
                    }

                    // When every requested listing has been counted, the loaded scene mark is
                    // cleared and the sync completes.
                    if (worker.scenesLoaded == worker.scenesTotal)
                    {
                        worker.pluginHost.markLoadedScene(null);
                        worker.complete();
                        return;
                    }
                }
            }
        }
        else if ("ZB".equals(id))
        {
            // The payload must be a JSON object. Any failure, including the cast to
            // CompressedData, drops the packet.
            DevsonObject json;
            try
            {
                var zbTagReader = new TagReader();
                var zbBuffer = new Int24Buffer(((CompressedData) source).rawData);
                if (zbBuffer.readByte() != 123) throw new DevsonException();
                json = new DevsonObject();
                zbTagReader.readObject(json, zbBuffer);
            }
            catch (Throwable t)
            {
                return;
            }

            String type = json.getString("id", "");
            // A partial sync applies the tree under the prefix "<part>/", and a full sync applies
            // it from the root. Any other id is ignored.
            if ("SynchronizePart".equals(type))
            {
                String part = json.getString("part", "");
                worker.walkSettingsTree(json, part + "/");
                return;
            }
            if ("Synchronize".equals(type))
            {
                worker.walkSettingsTree(json, "");
                return;
            }
        }
    }
    
    /** @see ConsoleSyncHandler#syncer */
    @Override public final SyncController getTimer()
    {
        return syncer;
    }
    
    @Override public final AddressHolder getSink()
    {
        // The sink is built from the control socket's remote address.
        return new AddressHolder(handler.socket.getRemoteAddress());
    }
    
    @Override public final ControlSink getStore()
    {
        // The store is the meter controller, which is null until onStatus has run.
        return sessionState;
    }
    
    /**
     * Raw byte packets are not processed here; decoded packets arrive through onPacket instead.
     */
    @Override public final void handlePacket(byte[] buffer)
    {
    }
}

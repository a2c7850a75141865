/*
 * Bundles three untyped values with a kind so one object can serve either as an int listener or as
 * async work. onIntChanged uses kind to open a scribble-strip panel, a processing-order panel or a
 * scope editor, and for any other kind ends the process through the crash reporter. run ignores
 * kind and always treats the values as sync context, shared item and destination file for a preset
 * download.
 */
package blob.presetgrid;

import blob.handlers.ParamFactory;
import blob.batchedit.ProcessingOrderPanel;
import blob.batchedit.ScribbleStripPanel;
import blob.processoreditors.ChannelStripModule;
import blob.handlers2.ConnectionSettingsCallback;
import blob.crash.CrashReporter;
import blob.webclient.AsyncTask;
import blob.webclient.HttpStatusException;
import blob.http.HttpClient;
import blob.http.IndexedValue;
import blob.webapi.BackendClient;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.routing13.SignalSource;
import blob.scopeedit.ScopeEditor;
import blob.screen.ActivityNavigator;
import blob.sync.actions.SyncContext;
import blob.ui3.Widget;
import blob.listeners.IntListener;
import org.dranevik.mixingstation.core.data.show.presets.scene.ScopeContext;
import org.dranevik.mixingstation.core.data.show.presets.scene.ScopeState;
import org.dranevik.protocols.web.backend.dto.SharedItemDto;

import java.net.HttpURLConnection;
import java.io.File;
import java.io.IOException;

public final class DownloadTask implements IntListener, AsyncTask.Work {
    public final int kind;
    public final Object owner;
    public final Object dto;
    public final Object target;

    /**
     * Unlike the field order, kind is taken last, after the three values whose types depend on it.
     */
    public DownloadTask(Object owner, Object dto, Object target, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.dto = dto;
        this.target = target;
    }

    @Override
    public void onIntChanged(int index) {
        switch (kind) {
            case 0: {
                ActivityNavigator navigator = (ActivityNavigator) owner;
                SignalSource source = (SignalSource) dto;
                MixerBase mixer = (MixerBase) target;
                new ScribbleStripPanel(navigator, source.sourceRef, mixer).show();
                return;
            }
            case 1: {
                // The owner is cast to a processing-order module but only its context is read, to
                // host the panel.
                Widget order = (ChannelStripModule.ProcessingOrder) owner;
                ProcessorModule processor = (ProcessorModule) dto;
                MixerBase mixer = (MixerBase) target;
                new ProcessingOrderPanel(order.context, processor, mixer).show();
                return;
            }
            case 2: {
                ActivityNavigator navigator = (ActivityNavigator) owner;
                ScopeState state = (ScopeState) dto;
                ScopeContext context = (ScopeContext) target;
                // The editor's apply action is wired to a ConnectionSettingsCallback of kind 3
                // holding the same context and state the editor was opened with.
                new ScopeEditor(navigator, state, "Apply",
                        new ConnectionSettingsCallback(3, context, state)).show();
                return;
            }
            default: {
                // Every kind other than 0, 1 and 2 reaches this branch, so owner, dto and target
                // must be a crash reporter, a thread and a throwable.
                CrashReporter crashReporter = (CrashReporter) owner;
                Thread thread = (Thread) dto;
                Throwable throwable = (Throwable) target;
                crashReporter.killProcess(thread, throwable);
            }
        }
    }

    @Override
    public Object run() throws HttpStatusException, IOException {
        SyncContext syncContext = (SyncContext) owner;
        SharedItemDto item = (SharedItemDto) dto;
        File file = (File) target;
        BackendClient callbacks = syncContext.sessionCallbacks;
        long id = item.id;
        HttpClient client = callbacks.attributes;
        // The download URL is the backend base plus "/presets/download/" plus the item id; with id
        // 42 the path ends in "/presets/download/42".
        String requestBase = callbacks.floatBuffer;
        IndexedValue response = client.postFile(requestBase + "/presets/download/" + id, file,
                new ParamFactory(5));
        // Only status 200 skips error handling; any other status is passed to parseResponse, and
        // unless that throws, run still returns the file.
        if (response.index != HttpURLConnection.HTTP_OK) {
            callbacks.parseResponse(response, null);
        }
        return file;
    }
}

package blob.layout2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import blob.files.FileTypes;
import blob.listing.ViewFactory;
import blob.menu3.MenuEntry;
import blob.xa0.EventPoster;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.popup.SettingsImporter;
import blob.presets11.PresetInfo;
import blob.presets11.PresetManager;
import blob.rfdevices.RfDevicePanel;
import blob.notify.MixService;
import blob.storage2.Storage;
import blob.sync.actions.SyncContext;
import blob.table.ColumnSpec;
import blob.table.TableRow;
import blob.webclient.AsyncTask;
import blob.webclient.HttpStatusException;
import blob.net2.TempFileManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dranevik.mixingstation.gdx.app.customization.layout.LayoutTheme;
import org.dranevik.mixingstation.integrations.wireless.WirelessManager;
import org.dranevik.protocols.web.backend.dto.SharedItemDto;

/**
 * This one class serves several callback roles. source, payload and target are cast to different
 * types depending on which role is called, and kind chooses the row type in createView.
 */
public final class DispatchCallback implements ViewFactory, AsyncTask.TaskCallback, blob.w1.h.a {
    public final int kind;
    public final Object source;
    public final Object payload;
    public final Object target;

    public DispatchCallback(Object source, Object payload, Object target, int kind) {
        this.kind = kind;
        this.source = source;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public void onIoError(IOException ex) {

    }

    @Override
    public Object apply(Object data) {
        blob.w1.h source = (blob.w1.h) this.source;
        ArrayList<blob.w1.b> events = (ArrayList<blob.w1.b>) payload;
        blob.p1.j sender = (blob.p1.j) target;
        return processEvents((Cursor) data, source, events, sender);
    }

    /**
     * Each row becomes one event added to events. A nonzero value in column 7 means the payload
     * bytes are inline in column 5. Zero means the payload is put together from event_payloads.
     */
    private Object processEvents(Cursor cursor, blob.w1.h source, ArrayList<blob.w1.b> events, blob.p1.j sender) {
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            int requiresAck = cursor.getInt(7);
            boolean requiresAckBool = requiresAck != 0;
            blob.p1.h.a builder = new blob.p1.h.a();
            builder.f = new HashMap<>();
            String transportName = cursor.getString(1);
            if (transportName == null) {
                blob.af.b.e("Null transportName");
                // A null transport name stops the whole read. Events already added stay in the
                // list, and the remaining rows are skipped.
                return null;
            }
            builder.a = transportName;
            builder.d_3 = cursor.getLong(2);
            builder.e = cursor.getLong(3);
            String typeUriStr;
            byte[] payloadBytes;
            if (requiresAckBool) {
                typeUriStr = cursor.getString(4);
                blob.m1.b mediaType;
                if (typeUriStr == null) {
                    // A null type string falls back to the shared default media type.
                    mediaType = blob.w1.h.f;
                } else {
                    mediaType = new blob.m1.b(typeUriStr);
                }
                payloadBytes = cursor.getBlob(5);
                builder.c = new blob.p1.l(mediaType, payloadBytes);
            } else {
                typeUriStr = cursor.getString(4);
                blob.m1.b mediaType;
                if (typeUriStr == null) {
                    mediaType = blob.w1.h.f;
                } else {
                    mediaType = new blob.m1.b(typeUriStr);
                }
                // the payload is stored in chunks; join them in sequence order
                SQLiteDatabase db = source.q();
                String selection = "event_id = ?";
                String[] selectionArgs = new String[]{String.valueOf(id)};
                String orderBy = "sequence_num";
                // Ordering by sequence_num is what keeps the joined payload in the right byte
                // order.
                Cursor chunkCursor = db.query("event_payloads", new String[]{"bytes"}, selection, selectionArgs, null, null, orderBy);

                try {
                    ArrayList<byte[]> chunks = new ArrayList<>();
                    int totalSize = 0;

                    while (chunkCursor.moveToNext()) {
                        byte[] chunkBytes = chunkCursor.getBlob(0);
                        chunks.add(chunkBytes);
                        // Summing first allows a single allocation. For example, chunks of 3 and 5
                        // bytes give 8 bytes, copied at offsets 0 and 3. With no chunks the result
                        // is an empty array.
                        totalSize += chunkBytes.length;
                    }

                    payloadBytes = new byte[totalSize];

                    int offset = 0;
                    for (int i = 0; i < chunks.size(); i++) {
                        byte[] chunk = chunks.get(i);
                        System.arraycopy(chunk, 0, payloadBytes, offset, chunk.length);
                        offset += chunk.length;
                    }
                } finally {
                    // The chunk cursor is closed even if reading throws.
                    chunkCursor.close();
                }
                builder.c = new blob.p1.l(mediaType, payloadBytes);
            }

            // Column 6 is copied only when it is not SQL NULL. Otherwise the builder keeps its
            // default.
            if (!cursor.isNull(6)) {
                builder.b = cursor.getInt(6);
            }
            blob.w1.b event = new blob.w1.b(id, sender, builder.b());
            events.add(event);
        }
        // The return value is always null. Results are delivered only through events.
        return null;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onHttpError(HttpStatusException ex) {

    }

    @Override
    public void onSuccess(Object file) {
        SyncContext syncContext = (SyncContext) source;
        SharedItemDto presetFile = (SharedItemDto) payload;
        Runnable callback = (Runnable) target;
        MixService hub = syncContext.hub;
        ActivityNavigator context = syncContext.context;
        // A file that is not JSON is imported as a zip archive. A JSON file is imported as a
        // preset.
        if (!FileTypes.isJsonFile((File)file)) {
            (new SettingsImporter(context, hub)).importZip((File)file, presetFile.name);
        } else {
            try {
                Storage storage = (Storage) hub.tempFiles.storage;
                TempFileManager.checkStorage(storage);
                PresetManager mgr = PresetManager.getInstance(storage);
                PresetInfo pf = (PresetInfo) mgr.importFile((File) file, presetFile.id);
                // The cache is cleared so the next listing reloads entries that include the
                // import.
                mgr.cache.entries.clear();
                SettingsImporter.showImportResult(context, pf.label, pf.name);
            } catch (IOException ex) {
                // When an IOException occurs, the error message is posted and the callback does
                // not run.
                EventPoster.post(0, ex.getMessage());
                return;
            }
        }

        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onInterrupted() {

    }

    // kind 0 builds theme rows, any other kind builds RF device rows
    @Override
    public TableRow createView(ActivityNavigator context, int columnCount, ColumnSpec[] columns) {
        switch (kind) {
            default: {
                RfDevicePanel.DeviceListPanel source = (RfDevicePanel.DeviceListPanel) this.source;
                MixerBase mixer = (MixerBase) payload;
                WirelessManager wirelessManager = (WirelessManager) target;
                RfDevicePanel.DeviceRowPanel panel = new RfDevicePanel.DeviceRowPanel(context, columnCount, columns, source.model, mixer, wirelessManager);
                return panel;
            }
            case 0: {
                final ThemeChooser.ThemeSelectionDialog source = (ThemeChooser.ThemeSelectionDialog) this.source;
                MenuEntry[] actions = (MenuEntry[]) this.payload;
                List<LayoutTheme> themes = (List<LayoutTheme>) this.target;
                // For theme rows, payload holds the row actions and target holds the themes whose
                // actions are disabled.
                ExcludingSelectionDialog row = new ExcludingSelectionDialog(context, columnCount, columns, actions, themes);
                row.presenter = source;
                return row;
            }
        }
    }
}

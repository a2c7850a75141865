/*
 * One object serves several callback interfaces, and each callback reads the same two fields,
 * target and context, by casting them to the types it needs. A caller must therefore build the
 * handler with the pair that fits the interface it is registered through. kind chooses between
 * branches only in onIntChanged and run; fire, onIntPair, createView, onAction and forwardEvent
 * ignore it. The handler's fields are final, so every effect lands on the objects it holds.
 */
package blob.layers;

import blob.webapi.BackendClient;
import blob.layer3.LayerManager;
import blob.sync.actions.SyncContext;
import blob.listeners.IntPairListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.dranevik.protocols.web.backend.dto.StashReplyDto;

public final class ActionHandler implements IntPairListener, blob.webclient.AsyncTask.Work, blob.timing.Tickable, blob.listeners.IntListener, blob.listing.ViewFactory, blob.menu3.MenuCallback {
    // Selects the behaviour of onAction
    public final int kind;
    /**
     * Its type depends on the callback in use: a MIDI port for fire, a list for onIntPair, menu
     * entries for createView, a SyncContext for run, a popup for onAction. If the pairing is
     * wrong, the cast fails with ClassCastException.
     */
    public final Object target;
    /**
     * Paired with target in the same way, for example the Deferred for fire, the LayerManager for
     * onIntPair and the File for run.
     */
    public final Object context;

    public ActionHandler(int kind, Object target, Object context) {
        this.kind = kind;
        this.target = target;
        this.context = context;
    }

    @Override
    public void fire() {
        // The two byte strings go out in the order written. The Deferred resolves with null only
        // after both sends, so anything waiting on it runs after the port has been given both
        // messages.
        blob.device5.MidiOutPort port = (blob.device5.MidiOutPort) target;
        blob.queue.Deferred deferred = (blob.queue.Deferred) context;
        port.sendBytes(blob.util2.StringUtils.hexToBytes("f0000074 3c1a03 0140 00006600250002000e001600200000010400000040000400160050002c0004000a000a003800380000003000040002000000160048000b00480048002e007f01200108002400240038006c007a0000000001460012002200060039002e0120002600080050001600060002002101420100005a000000000076003e0170002c00020006006b007f01000009000e00090010013a0000001901000019012c001a002c007c001a0020001b001b000400100007000a002200060018000d0008006c00 f7"));
        port.sendBytes(blob.util2.StringUtils.hexToBytes("f0000074 3c1a02 00020374 f7"));
        deferred.resolve(null);
    }

    @Override
    public void onIntChanged(int id) {
        // Kind 4 is FormantEffect's ratio toggle: it steps the ratio slot through its options, as
        // the panel's detector toggle does (MixerCallbacks 10). Every other kind expects a
        // navigator and the Boxcast session, and opens its console dashboard.
        switch (kind) {
            case 4: {
                blob.console5.ControlHelpers.advanceCircular((blob.binding7.Slot<Integer>) context, target);
                break;
            }
            default: {
                blob.screen.ActivityNavigator navigator = (blob.screen.ActivityNavigator) target;
                blob.boxcast.BoxcastAuth auth = (blob.boxcast.BoxcastAuth) context;
                blob.netheader.AppConfigurator.net.openUrl(("https://dashboard." + auth.domain).concat("/console-web"));
            }
        }
    }

    @Override
    public void onIntPair(int from, int to) {
        ArrayList list = (ArrayList) target;
        LayerManager layers = (LayerManager) context;
        blob.util2.ListUtils.moveElement(list, from, to);
        // The list is reordered first, so updateSendTargets receives the order after the move.
        layers.updateSendTargets(list);
    }

    @Override
    public blob.table.TableRow createView(blob.screen.ActivityNavigator navigator, int index, blob.table.ColumnSpec[] arguments) {
        blob.menu3.MenuEntry[] entries = (blob.menu3.MenuEntry[]) target;
        blob.listing.IndexedCallback screen = (blob.listing.IndexedCallback) context;
        // presenter is assigned after construction, so the page's constructor runs without it.
        blob.rows.ActionGroupPage page = new blob.rows.ActionGroupPage<>(navigator, index, arguments, entries);
        page.presenter = screen;
        return page;
    }

    @Override
    public Object run() throws blob.webclient.HttpStatusException, IOException {
        SyncContext sync = (SyncContext) target;
        File file = (File) context;
        // try-with-resources closes the stream once the response is parsed or an exception is
        // thrown. A missing file fails here with an IOException before any request is made.
        try (FileInputStream stream = new FileInputStream(file)) {
            BackendClient request = sync.client;
            // kind picks the path segment: 8 gives floatBuffer + "/settings/stash", 4 gives
            // "/themes/stash", 6 gives "/presets/stash" and any other kind "/backups/stash". -1L
            // is passed alongside the stream, and the reply is parsed into a fresh StashReplyDto.
            return request.parseResponse(request.attributes.postStream(request.floatBuffer + (kind == 8 ? "/settings" : kind == 4 ? "/themes" : kind == 6 ? "/presets" : "/backups") + "/stash", stream, -1L), new StashReplyDto());
        }
    }

    @Override
    public void onAction(int id, blob.ui3.Widget source) {
        // Kind 5: a dropdown's choice. As in forwardEvent, the dropdown is dismissed before the
        // choice is forwarded to its callback.
        ((blob.popup.BasePopup) target).dismiss();
        ((blob.menu3.MenuCallback) context).onAction(id, source);
    }

    public void forwardEvent(int id, blob.ui3.Widget view) {
        blob.popup.BasePopup popup = (blob.popup.BasePopup) target;
        blob.menu3.MenuCallback listener = (blob.menu3.MenuCallback) context;
        popup.dismiss();
        listener.onAction(id, view);
    }
}

/*
 * Bundles many small callbacks in one class: kind picks the behaviour and target is the object
 * acted on. Each method casts target to the type its behaviour needs, so a dispatcher built with a
 * target of another type fails with ClassCastException when that method runs. Some methods switch
 * on kind, while others ignore it and always cast target the same way. The longer paths parse
 * typed values with a unit suffix into a parameter, stream an HTTP response body into a file, send
 * scene-recall and data messages to a mixer, and link matching values of two surround buses while
 * walking a tree.
 */
package blob.headamp;

import blob.listing.ComparatorProvider;
import blob.routing.BlockBinder;
import blob.routing.MixRouteBase;
import blob.routing.RouteCodec;
import blob.e4.Pair2;
import blob.util2.Action;
import blob.param.curve.HasLabel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Comparator;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.x32.network.actions.ByteActionDto;
import org.dranevik.mixingstation.core.data.console.impl.yamaha.dm3.network.actions.LoadSceneDto;
import org.dranevik.protocols.web.backend.dto.BackupsDto;

public final class ActionDispatcher implements blob.slider.listener.NameFilter, blob.listeners.IntListener, blob.listeners.EnableListener, BlockBinder.BlockReader, blob.util2.Supplier.Mapper, blob.http.HttpClient.ResponseHandler, blob.menu3.MenuCallback, ComparatorProvider, HasLabel, blob.webclient.AsyncTask.Work, Action.BiConsumer, blob.filter3.TreeWalker.WalkVisitor<blob.tree.TreeNode> {
    public final int kind;
    public final Object target;
    /**
     * Kind 9 goes with an account source, which comparatorFor casts target to.
     */
    public ActionDispatcher(blob.connection.AccountList.AccountSource target) {
        this.kind = 9;
        this.target = target;
    }
    public ActionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    /** Kind 5 only: the path prefix of the values to link. */
    public String prefix;
    public ActionDispatcher(int kind, Object target, String prefix) {
        this(kind, target);
        this.prefix = prefix;
    }
    /**
     * Kind 6 with a File target, the file that handle writes the downloaded body to.
     */
    public ActionDispatcher(File target, blob.handlers.ParamFactory storer) {
        this.kind = 6;
        this.target = target;
    }

    @Override
    public void onEnable(boolean value) {
        // Kinds other than 8 expect a MidiDevicesPage target.
        switch(kind) {
            case 8: {
                blob.connection.MixerConnectionPanel.AccessModeSelector selector = (blob.connection.MixerConnectionPanel.AccessModeSelector)target;
                // The limited-access value is set to true only when the selector has nothing
                // selected.
                if (selector.countSelected() == 0) {
                    blob.pref.ValueHolder<Boolean> limitedAccess = selector.limitedAccess;
                    limitedAccess.transfer(Boolean.TRUE, selector, limitedAccess);
                }

                return;
            }
            default: {
                ((blob.midi3.MidiDevicesPage)target).refreshDevices();
                return;
            }
        }
    }

    @Override
    public boolean accepts(String text) {
        blob.delay.ValueDialog handler = (blob.delay.ValueDialog)target;
        blob.param4.Parameter2 scale = handler.param;
        // Spaces are removed and letters lowered first, so " 1 5 " is read as "15".
        String input = text.replace(" ", "").toLowerCase();
        Pair2 result;
        int i = 0;

        // Split off a known unit suffix and take its factor
        while(true) {
            // Only the first two entries of ValueDialog.UNITS are tried. The first whose character
            // occurs wins, and text from that character onward is dropped. With no match the
            // factor stays 1.
            if (i >= 2) {
                result = new Pair2<>(Float.valueOf(1.0F), input);
                break;
            }
            Pair2 precision = blob.delay.ValueDialog.UNITS[i];
            int index = input.indexOf(((Character)precision.first).charValue());
            if (index != -1) {
                result = new Pair2<>((Float)precision.second, input.substring(0, index));
                break;
            }
            ++i;
        }

        float factor = (Float)result.first;
        // A comma is taken as the decimal point, so "1,5" parses as 1.5 and, with no unit matched,
        // is multiplied by 1.
        String replace = ((String)result.second).replace(',', '.');
        try {
            // The number times its factor is normalized, clamped to 0..1, snapped to the
            // parameter's grid and converted back through fromLinear before it is set. Any
            // exception, such as NumberFormatException for "abc", returns false before anything is
            // set.
            float value = scale.fromLinear(scale.snapToGrid(blob.format.SerialHelper.clamp01(scale.normalize(Float.parseFloat(replace) * factor))));
            handler.source.set(value, handler);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void readBlock(BlockBinder binder, byte[] data, RouteCodec codec) {
        ((MixRouteBase)target).readBlock(binder, data, codec);
    }

    @Override
    public Comparator comparatorFor(int column, boolean ascending) {
        return ((blob.connection.AccountList.AccountSource)target).comparator(column, ascending);
    }

    @Override
    public void onIntChanged(int index) {
        switch(kind) {
            case 0: {
                HeadampSetupPage state = (HeadampSetupPage)target;
                // Clears bit value 2 and keeps the rest, so flags 7 become 5; CommandDispatcher
                // kind 0 sets the same bit.
                int flags = state.gainSplitParam.haFlags.get().intValue();
                state.gainSplitParam.haFlags.set(flags & ~2, state);
                return;
            }
            case 3:
                ((blob.mainmenu.MainMenuScreen)target).screen.createScreenModel().loadAndNotify();
                return;
            case 11:
                ((blob.network3.NetworkScreen)target).networkState.applyNetwork();
                return;
            case 12:
                ((blob.layers.SendSetupPage)target).refreshValues();
                return;
            case 13: {
                blob.layout2.ChannelStripPresetPage x32AccessPage = (blob.layout2.ChannelStripPresetPage)target;
                x32AccessPage.getRoot();
                x32AccessPage.refreshPresets(x32AccessPage.stripSettings);
                return;
            }
            case 16:
                ((blob.session6.SessionController)target).active = true;
                return;
            default:
                ((blob.menu3.AppStatusGroup.StatusItem)((ArrayList)target).get(index)).clickListener.onIntChanged(0);
                return;
        }
    }

    @Override
    public void accept(Object first, Object second) {
        switch(kind) {
            case 17: {
                blob.session8.MixerMessageHandler owner = (blob.session8.MixerMessageHandler)target;
                ByteActionDto dto = (ByteActionDto)first;
                // Message 46 from the mixer's codec is given the DTO's data and then handed to the
                // mixer through applyData.
                blob.mixer.sysex.SysDataMessage message = (blob.mixer.sysex.SysDataMessage)owner.mixer.codec.obtainMessage(46);
                message.data = dto.data;
                owner.mixer.applyData(message);
                return;
            }
            // LoadSceneDto
            default: {
                blob.dm3.ParamWriter writer = (blob.dm3.ParamWriter)target;
                // Scene 3 gives the argument "NUMBER:3"; the encoded message's bytes go out
                // through the writer's port.
                blob.messages3.EevtMessage message = blob.messages3.EevtMessage.create("RecallScene", "NUMBER:" + ((LoadSceneDto)first).sceneNumber);
                writer.port.send(message.encode().data);
                return;
            }
        }
    }

    @Override
    public blob.http.IndexedValue handle(HttpURLConnection connection) throws IOException {
        File file = (File)target;
        connection.setRequestMethod("GET");
        int responseCode = connection.getResponseCode();
        // A 502 is reported through Log2.warn and yields null. Other non-200 codes return the
        // code with readResponseBody(connection).
        if (responseCode != HttpURLConnection.HTTP_BAD_GATEWAY) {
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return new blob.http.IndexedValue(responseCode, blob.http.HttpClient.readResponseBody(connection));
            }
            long totalSize = connection.getContentLength();
            // Both streams close when the block ends, also when reading or writing throws, and the
            // IOException then leaves handle. FileOutputStream replaces any existing content of
            // the file.
            try (BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
                 BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                byte[] buffer = new byte[1024];
                long total = 0L;
                int progress = 0;
                while (true) {
                    // The body is copied in chunks of at most 1024 bytes until read reports the
                    // end of the stream with -1.
                    int read = in.read(buffer, 0, 1024);
                    if (read < 0) {
                        break;
                    }
                    total += (long)read;
                    int round = Math.round(total * 100.0F / totalSize);
                    if (round != progress) {
                        progress = round;
                    }
                    out.write(buffer, 0, read);
                }
            }
            // A complete copy returns code 200 with no body text.
            return new blob.http.IndexedValue(responseCode, null);
        }
        blob.layer.Log2.warn("502");
        return null;
    }

    @Override
    public Object get(Object value) {
        switch (kind) {
            default: {
                // kind is not consulted: every Byte is wrapped together with the router's parser.
                blob.router.MessageRouter cable = (blob.router.MessageRouter)target;
                Byte msg = (Byte)value;
                return new blob.scene3.TypedPacket<>(msg, cable.parser);
            }
        }
    }

    @Override
    public blob.param4.Parameter2 getLabel() {
        switch(kind) {
            case 16:
                // The icon choice: the curve set's icon bar.
                return ((blob.param.curve.ParamCurveSet)target).meterCurve;
            default:
                // Any kind other than 16 gets the curve set's color curve.
                return ((blob.param.curve.ParamCurveSet)target).getColorCurve();
        }
    }

    @Override
    public Object run() throws blob.webclient.HttpStatusException, IOException {
        blob.webapi.BackendClient client = (blob.webclient.LicenseClient)target;
        // Posts a new BackupsDto to /backups/own and returns what client.post returns; its
        // HttpStatusException or IOException passes to the caller.
        return client.post(new BackupsDto(), "/backups/own");
    }

    @Override
    public void onAction(int index, blob.ui3.Widget source) {
        blob.popup.PopupMenu menu = (blob.popup.PopupMenu)target;
        // The first action pins the menu; once it is pinned, each further action resets the drag
        // and opens the menu's item on the stage.
        if (!menu.pinned) {
            menu.setPinned(true);
        } else {
            menu.resetDrag();
            menu.context.stage.openItem(menu, true);
        }

    }

    /**
     * Kind 5 (SurroundMixer): links each value under the prefix in busA's tree to the value at the
     * same path in busB, and keeps the link as a PendingLink so reset can release it. Nodes on the
     * way to the prefix are only descended; the surroundPan child is left to the BalanceControl
     * that applyPrefix adds when the mixer's surroundPan is set, and settings the mixer's grouping
     * rejects are skipped with their subtree.
     */
    @Override
    public boolean visit(blob.tree.TreeNode node, String path, int depth) {
        blob.mixer18.SurroundMixer mixer = (blob.mixer18.SurroundMixer) this.target;
        // Outside the prefix, a node is descended only if it lies on the way there: with prefix
        // "eq.1", path "eq" returns true and path "dyn" returns false.
        if (!path.startsWith(this.prefix)) {
            return this.prefix.startsWith(path);
        }
        if (path.equals("surroundPan")) {
            return false;
        }
        if (!mixer.grouping.accept(path, node)) {
            return false;
        }
        if (!node.isLeaf()) {
            return true;
        }
        // Each lookup gets its own tokenizer on '.', since resolving a path consumes its tokens.
        blob.model.Node2 first = mixer.busA.node.resolvePath(new java.util.StringTokenizer(path, "."), new blob.model.NoOpVisitor());
        blob.model.Node2 second = mixer.busB.node.resolvePath(new java.util.StringTokenizer(path, "."), new blob.model.NoOpVisitor());
        // A path missing in either bus gets no link, and the walk goes on.
        if (first == null || second == null) {
            return true;
        }
        blob.binding7.Slot<?> firstValue = first.getValueBinding();
        blob.binding7.Slot<?> secondValue = second.getValueBinding();
        blob.mixer18.PendingLink link = new blob.mixer18.PendingLink(path, mixer.linker);
        mixer.linker.link(firstValue, secondValue);
        // release unlinks target first, as link keyed the chain by its first slot.
        link.pendingTarget = firstValue;
        link.pendingSource = secondValue;
        mixer.subscriptions.add(link);
        return true;
    }
}

/*
 * Routes callbacks from many listener interfaces to one target object, with the constructor's kind
 * picking what each callback does. onIntChanged and accept switch on kind and cast the target to
 * the type that branch expects; the other callbacks ignore kind and cast the target directly. The
 * branches range from UI steps, such as page state, theme lists and soundcheck state, to building
 * and sending mixer packets. Kind 1 of accept defers its follow-up to a ListenerAdapter of kind 3
 * run by a 400 timer; that adapter's fire reports "Channel configuration changed" through the
 * sender's owner.
 */
package blob.remote2;

import blob.arrays.ByteArrays;
import blob.console10.RoutingSetupFactory.LabelProvider;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;
import org.dranevik.mixingstation.core.data.console.impl.mackie.dl32s.network.actions.SceneActionDto;
import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;
import org.dranevik.mixingstation.core.data.console.impl.musictribe.x32.network.actions.ByteActionDto;
import org.dranevik.protocols.web.backend.dto.LoginDto;
import org.dranevik.protocols.web.backend.dto.LoginReplyDto;

public final class ActionHandler implements blob.listeners.IntListener, blob.util2.Action.BiConsumer,
        blob.filter3.NodeIndexer.IndexVisitor, blob.importing.ImportErrorHandler<Object>,
        LabelProvider, blob.util2.Supplier.Combiner, blob.listeners.EnableListener {

    /**
     * Chooses the branch in onIntChanged and accept; it is fixed at construction, so one instance
     * always takes the same branch.
     */
    public final int kind;
    /**
     * Cast to a different type in each branch, so it must match the kind or the cast throws
     * ClassCastException.
     */
    public final Object target;

    public ActionHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Forgets the controller's reconnect dialog once it is dismissed; the flag is ignored. */
    @Override
    public void onEnable(boolean enabled) {
        ((blob.session6.SessionController) this.target).reconnectDialog = null;
    }

    /**
     * The target must be a NetClient and the value an XlitCell; only the cell's value is passed
     * on, with the path unchanged.
     */
    @Override
    public void onError(Object value, String path) {
        ((blob.importing.NetClient) this.target).onError(((blob.xlit.XlitCell) value).value, path);
    }

    @Override
    public String labelFor(int index, int row, int column) {
        // The index argument is not used; the label depends only on row and column, with
        // "/Patch/Source" appended to the GEQ path.
        return blob.paths2.RackPaths.geqPath(row, column).concat("/Patch/Source");
    }

    @Override
    public void onIntChanged(int which) {
        // Kinds 0, 2, 6, 10 and 11 have their own cases; any other kind does nothing here.
        switch (this.kind) {
            case 0:
                ((RemoteConnectPage) this.target).setState(1);
                return;
            case 2:
                {
                    blob.settings.GeneralSettingsScreen screen = (blob.settings.GeneralSettingsScreen) this.target;
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        // The theme loader and the theme store both wrap the same storage, and
                        // each is checked before it is wrapped.
                        blob.net2.TempFileManager tempFiles = screen.service.tempFiles;
                        blob.storage2.Storage themeRoot = (blob.storage2.Storage) tempFiles.storage;
                        // checkStorage is called on the storage before each wrapper is built, so a
                        // failing check stops the browser from being made.
                        blob.net2.TempFileManager.checkStorage(themeRoot);
                        blob.legacytheme.ThemeFileLoader themeLoader = new blob.legacytheme.ThemeFileLoader(themeRoot);
                        blob.storage2.Storage sharedRoot = (blob.storage2.Storage) tempFiles.storage;
                        blob.net2.TempFileManager.checkStorage(sharedRoot);
                        blob.theme.ThemeStore themeStore = new blob.theme.ThemeStore(sharedRoot);
                        // The two nulls are passed as they are; the meter view from the screen
                        // goes in last.
                        blob.presets4.ThemeSource source =
                                new blob.presets4.ThemeSource(themeLoader, themeStore, null, null, screen.meterView);
                        blob.presets4.ThemeBrowser dialog = new blob.presets4.ThemeBrowser<>(screen.navigator, source);
                        dialog.removeFromParent();
                    } catch (IOException e) {
                        // the browser is simply not shown when the storage cannot be opened
                    }
                    return;
                }
            case 6:
                {
                    ((blob.jv.ConnectScreen) this.target).mixService.mixerConnection.disconnect(); ((blob.jv.ConnectScreen) this.target).navigator.reload();
                    return;
                }
            case 10:
                {
                    blob.layout2.ThemeChooser chooser = (blob.layout2.ThemeChooser) this.target;
                    // Rebuilds the list after the delete; refreshThemes re-applies the listener's
                    // current theme, so the selection survives the refresh.
                    chooser.refreshThemes(chooser.selectionListener, chooser.themes);
                    return;
                }
            case 11:
                ((blob.routingui.VirtualSoundcheckPanel) this.target).loadState(false);
                return;
        }
    }

    @Override
    public void accept(Object value, Object extra) {
        // Kinds 1, 4 and 5 have their own cases. Any other kind is treated as a scene action, and
        // the target must be the dl32s MixerParameters.
        switch (this.kind) {
            case 1:
                {
                    // The sender's channel must be a BaseConsole, which holds the box config.
                    blob.ahnet2.ParameterSender sender = (blob.ahnet2.ParameterSender) this.target;
                    AhnetBoxConfig config = (AhnetBoxConfig) value;
                    blob.avantis2.BaseConsole<?> console = (blob.avantis2.BaseConsole<?>) sender.channel;
                    // The box's configuration replaces the stored one and resizes the buses.
                    console.boxConfig = config;
                    console.model.applyConfig(config);
                    // The notice is not given at once; it comes when a one-shot timer of 400
                    // fires, after the config is applied.
                    blob.timing.RepeatingTimer timer = new blob.scheduler.ScheduledWorker(400, null);
                    timer.callback = new ListenerAdapter(3, sender);
                    timer.start();
                    return;
                }
            case 4:
                {
                    blob.wing3.WingParams executor = (blob.wing3.WingParams) this.target;
                    // The key string is reduced to an int by ValueCodec.hashString, and that int
                    // becomes the message's number.
                    int keyCode = blob.devson.ValueCodec.hashString(((KeyDto) value).key);
                    blob.connection3.AbstractConnection<?, ?> connection = executor.owner;
                    blob.fields.DefaultIntField message = new blob.fields.DefaultIntField();
                    message.number = keyCode;
                    // The key message is written first and one trailing byte, -35, is appended.
                    // The writer's whole buffer is then sent, escaped as WingParams sends.
                    blob.bytes.Int24Buffer writer = new blob.bytes.Int24Buffer(6);
                    message.write(writer);
                    writer.writeByte((byte) -35);
                    // handlePacket gets the escaped copy of the writer's data, not the raw buffer.
                    connection.handlePacket(blob.netheader.AppConfigurator.escapeSysex(writer.data));
                    return;
                }
            case 5:
                {
                    blob.x32.OscDispatcher executor = (blob.x32.OscDispatcher) this.target;
                    ByteActionDto dto = (ByteActionDto) value;
                    // The DTO's bytes go to the owner connection exactly as they are, with no
                    // framing added.
                    executor.owner.handlePacket(dto.data);
                    return;
                }
            default:
                {
                    blob.dl32s.MixerParameters executor = (blob.dl32s.MixerParameters) this.target;
                    SceneActionDto dto = (SceneActionDto) value;
                    byte[] nameData;
                    try {
                        if (false) {
                            throw (UnsupportedEncodingException) null;
                        }
                        // The name is encoded as UTF-8 and needs one extra zero byte, then padding
                        // to four-byte words. For example, "Main" is 4 bytes; plus one is 5, the
                        // remainder is 1, and 3 are added, giving 8.
                        byte[] bytes = dto.name.getBytes(StandardCharsets.UTF_8);
                        // room for the terminating zero, padded to a multiple of four bytes
                        int paddedLength = bytes.length + 1;
                        int remainder = paddedLength % 4;
                        if (remainder != 0) {
                            paddedLength += 4 - remainder;
                        }
                        if (paddedLength != bytes.length) {
                            byte[] padded = new byte[paddedLength];
                            System.arraycopy(bytes, 0, padded, 0, bytes.length);
                            bytes = padded;
                        }
                        // The padded name goes through ByteArrays.swap32 over its whole length
                        // before it is placed in the payload.
                        nameData = ByteArrays.swap32(bytes, bytes.length);
                    } catch (UnsupportedEncodingException e) {
                        return;
                    }
                    int length = nameData.length;
                    // The payload is three ints (5, the scene index and the timestamp) followed by
                    // the name. For an 8-byte name that is 20 bytes.
                    int payloadLength = length + 12;
                    byte[] payload = new byte[payloadLength];
                    blob.bytes.ReadWriteBuffer.BigEndian.writeIntAt(payload, 0, 5);
                    blob.bytes.ReadWriteBuffer.BigEndian.writeIntAt(payload, 4, dto.index);
                    // Seconds since the epoch, cut to an int.
                    int timestamp = (int) (System.currentTimeMillis() / 1000L);
                    int packetLength = 8;
                    blob.bytes.ReadWriteBuffer.BigEndian.writeIntAt(payload, 8, timestamp);
                    System.arraycopy(nameData, 0, payload, 12, nameData.length);
                    blob.connection3.AbstractConnection<?, ?> connection = executor.owner;
                    if (payloadLength > 0) {
                        // Header, payload and checksum: 8 header bytes plus the payload plus a
                        // 4-byte payload checksum. For an 8-byte name, 8 + 20 + 4 = 32.
                        packetLength = length + 24;
                    }
                    blob.showfile.PacketWriter packet = new blob.showfile.PacketWriter(packetLength);
                    int headerStart = packet.writePos;
                    packet.writeByte((byte) -85);
                    packet.writeByte((byte) 0);
                    if (packetLength >= 16) {
                        // The length field counts four-byte words after the first 12 bytes. For a
                        // 32-byte packet, (32 - 12) / 4 = 5.
                        packet.writeShort((packetLength - 12) / 4);
                    } else {
                        packet.writeShort(0);
                    }
                    packet.writeByte((byte) 0);
                    packet.writeByte((byte) 7);
                    // The header checksum covers the six bytes written since headerStart and is
                    // written as a short, so the header ends at 8 bytes.
                    packet.writeShort(blob.showfile.Header.checksum(packet, headerStart, packet.writePos));
                    if (payloadLength > 0) {
                        int payloadStart = packet.writePos;
                        packet.writeRange(payload, 0, payloadLength);
                        // A second checksum covers only the payload bytes and is appended as an
                        // int.
                        packet.writeInt(blob.showfile.Header.checksum(packet, payloadStart, packet.writePos));
                    }
                    connection.handlePacket(packet.data);
                    return;
                }
        }
    }

    /**
     * Each visited node is added to the target list in visit order; the index is not used.
     */
    @Override
    public void visit(blob.model.Node2 item, int index) {
        ((ArrayList) this.target).add(item);
    }

    /**
     * Builds a knob for a theme preview, labelled from the rule's selectors past the first, and
     * bound to a fresh holder starting at 0.0 on the target label.
     */
    @Override
    public Object combine(Object first, Object second) {
        blob.param.curve.TextLabel label = (blob.param.curve.TextLabel) this.target;
        blob.slider.view.KnobWidget knob = new blob.slider.view.KnobWidget((blob.screen.ActivityNavigator) first, 0);
        blob.theme3.ControlFactory.applyLabelText(knob, (blob.css.Stylesheet.Rule) second, 1);
        knob.bindValue(blob.pref.ValueHolder.of(0.0F, label));
        return knob;
    }
}

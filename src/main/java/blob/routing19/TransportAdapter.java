package blob.routing19;

import blob.messages.PacketHeader;
import blob.messages.TextMessage;
import blob.param.curve.HasLabel;
import blob.scale.DynamicsModule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.actions.AhnetSendMessageAction;
import org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.network.actions.InsertDto;
import org.dranevik.mixingstation.core.data.console.impl.presonus.studiolive.network.actions.JsonMessageDto;
import org.dranevik.mixingstation.core.settings.access.User;
import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;
import org.dranevik.mixingstation.integrations.wireless.WirelessManager;

/**
 * Shared callback implementation; {@link #kind} selects which owner type
 * {@link #target} has and which behaviour a callback runs.
 */
public final class TransportAdapter
        implements blob.slider.listener.NameFilter, HasLabel,
        blob.listing.ComparatorProvider, blob.popup.ListPanel.ItemFilter,
        blob.config.Listener,
        blob.util2.Supplier.Mapper, blob.console10.RoutingSetupFactory.LabelProvider,
        blob.filter3.NodeIndexer.IndexVisitor, blob.store.Store.ErrorCallback, blob.file.FileAction, blob.listeners.EnableListener, blob.listeners.IntListener, blob.util2.Action.BiConsumer {

    /**
     * kind must match the runtime type of target; a mismatch fails with ClassCastException at the
     * cast in whichever callback runs.
     */
    public final int kind;
    public final Object target;

    public TransportAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override public void onEnable(boolean value) {
        // Kind 18 clears a SessionController's dialog, and every other kind a
        // PresetRecallListener's. The flag argument is ignored.
        if (kind == 18) ((blob.session6.SessionController) target).recallDialog = null;
        else ((blob.session6.PresetRecallListener) target).presetDialog = null;
    }

    @Override public boolean accepts(String text) {
        // Kind 4 edits a user's password. Any other kind treats target as a SaveDialog.
        if (kind == 4) {
            final blob.useradmin.UserManagement.UserEditor editor =
                    (blob.useradmin.UserManagement.UserEditor) target;
            final User user = editor.x;
            // An empty entry clears the password, anything else is stored hashed.
            if (text.isEmpty()) {
                user.password = null;
            } else {
                user.password = blob.d4.SettingsCodec.md5Hex(text);
            }
            // Close the editor before redisplaying, so its API write flag is kept with the user.
            editor.close();
            editor.showUser(editor.x);
            return true;
        }
        final blob.presets4.ThemeBrowser m = (blob.presets4.ThemeBrowser) target;
        try {
            // The list is reloaded only after a successful create. On failure an error popup is
            // shown, and false is returned.
            m.itemSource.createItem(m.current, text);
        } catch (blob.devson.DevsonException | IOException t) {
            blob.popup.MessageDialog.create(m.context, "Save failed", t.getMessage()).show();
            return false;
        }
        m.invalidateRoot();
        return true;
    }

    @Override public Comparator comparatorFor(int col, boolean asc) {
        final blob.settings3.SettingsScreen p = (blob.settings3.SettingsScreen) target;
        // Column 4 always uses a fixed comparator and ignores the asc flag.
        if (col == 4) return new blob.settings3.SortComparator(0);
        return new blob.table.ColumnComparator(p.itemList, col, asc);
    }

    @Override public boolean acceptItem(blob.e4.Named k) {
        final blob.channelactions.ActionPage.ActionSettings r = (blob.channelactions.ActionPage.ActionSettings) target;
        final blob.items.NamedItem entry = (blob.items.NamedItem) k;
        // An entry not in the adapter's list is rejected and leaves the selection unchanged.
        final int pos = r.currentActions.indexOf(entry);
        if (pos < 0) return false;
        r.listAdapter.set(pos, r);
        return true;
    }

    @Override public String labelFor(int fader, int slot, int inputPort) {
        // fader is not used. For example, slot 2 and input port 1 give
        // "Mixing/EffectRack/Slot,2/InputPort,1/Patch/Source".
        return "Mixing/EffectRack/Slot," + slot + "/InputPort," + inputPort + "/Patch/Source";
    }

    @Override public void onIntChanged(int action) {
        switch (kind) {
            case 15: ((blob.layers.LayersOverviewPage) target).resetChannelCount(); break;
            // Runs target on the background executor, off the calling thread. The action value is
            // ignored.
            case 10: blob.common2.CommonUtil.environment.getExecutor().execute((Runnable) target); break;
            case 2: {
                // The main menu's Restore from choice, for a BackupContext.
                new blob.mainmenu.BackupRestore((blob.popup.BackupContext) target).restoreFrom(action);
                break;
            }
            case 9: ((blob.layout.SourceList) target).pushValue(action); break;
            default: {
                // Remove the device: close its connection, drop its channels and forget it.
                final blob.rfdevices.RfDevicePanel.DeviceDetailsPanel p = (blob.rfdevices.RfDevicePanel.DeviceDetailsPanel) target;
                final WirelessManager manager = p.wirelessSource;
                final WirelessDevice device = p.channelState.device;
                // A failed close is ignored, so the channels and the device are still removed.
                try { device.connection.stop(); } catch (IOException ignored) { }
                // Locks are taken in the order device.channels then manager.channels. Other
                // code holding both must use the same order to avoid deadlock.
                synchronized (device.channels) {
                    synchronized (manager.channels) {
                        for (blob.rf.WirelessChannelState channel : device.channels) manager.channels.remove(channel);
                    }
                }
                synchronized (manager.devices) {
                    manager.devices.remove(device);
                }
                p.dismiss();
                break;
            }
        }
    }

    @Override public void accept(Object sub, Object payload) {
        switch (kind) {
            case 3: {
                final blob.mixer.discovery.ParamUpdateHandler bridge = (blob.mixer.discovery.ParamUpdateHandler) target;
                final TextMessage wm = new TextMessage(new PacketHeader());
                wm.message = ((JsonMessageDto) sub).json;
                bridge.console.sendMessage(wm);
                break;
            }
            case 5: {
                final blob.ahnet2.ParameterSender m = (blob.ahnet2.ParameterSender) target;
                final AhnetSendMessageAction action = (AhnetSendMessageAction) sub;
                final blob.dungeon.state.DungeonStateView receiver =
                        (blob.dungeon.state.DungeonStateView) m.registry2.nodesByName.get(action.objectName);
                final blob.packet4.Packet message = new blob.packet4.Packet();
                message.type = action.method;
                message.payload = action.payload;
                // Addressed to the receiving object as ParameterSender.sendParameter addresses it.
                message.height = receiver.getIndex();
                message.width = receiver.getCurrent();
                m.device.sendPacket(message);
                break;
            }
            default: {
                final blob.console3.ConsoleSyncStore m = (blob.console3.ConsoleSyncStore) target;
                final InsertDto dto = (InsertDto) sub;
                final blob.scene3.TypedPacket streamGroup = m.console.codec.parser.create(14);
                // The payload of the newly created packet is filled in place before the packet is
                // sent.
                final blob.scene3.SettingsRecord insert = (blob.scene3.SettingsRecord) streamGroup.payload;
                insert.baseLevel = dto.chId;
                insert.peakLevel = dto.sinkGroupId;
                insert.defaultLevel = dto.sinkId;
                insert.lowLevel = dto.sinkGroupIdR;
                insert.highLevel = dto.sinkIdR;
                insert.midLevel = dto.sourceGroup;
                insert.holdTime = dto.sourceId;
                insert.offsetX = dto.insertMode;
                m.console.sendRequest(streamGroup);
                break;
            }
        }
    }

    /**
     * The failure details are ignored, and the job runner is simply run again.
     */
    @Override public void onFailure(blob.store.Store.StoreError error) {
        ((blob.presetgrid.JobRunner) target).run();
    }

    @Override public void apply(File file) throws FileNotFoundException {
        // Writes the settings object's current settings to the file. FileNotFoundException
        // propagates to the caller.
        blob.devson.DevsonObject c = ((blob.netheader.NetHeaderBase) target).getSettings();
        new blob.devson.Devson().writeFile(c, file);
    }

    @Override public Object get(Object id) {
        final blob.router.MessageRouter p = (blob.router.MessageRouter) target;
        final Byte type = (Byte) id;
        // id must be a Byte. Each call builds a new packet that uses the router's parser.
        return new blob.scene3.TypedPacket<>(type, p.parser);
    }

    @Override public void visit(blob.model.Node2 node, int depth) {
        ((ArrayList) target).add(node.getKey());
    }

    @Override public void onIndexedValue(int index, String value) {
        blob.usbplayer2.UsbPlayer.dispatchCommand((blob.usbplayer2.UsbPlayer) target, index, value);
    }

    @Override public blob.param4.Parameter2 getLabel() {
        // Kind 23 uses the dynamics module's wide tap options, kind 0 the "lcType" curve, kind 12
        // the knee curve, and every other kind the EQ group's "peqModel" curve.
        switch (kind) {
            case 23: return ((DynamicsModule) target).createWideTapOptions();
            case 0:  return ((blob.dynamics2.ModuleParams) target).curves.getCurve("lcType");
            case 12: return ((blob.dynamics2.ModuleParams) target).curves.cutoffCurve;
            default: return ((blob.compressor3.EqualizerController) target).curves.getCurve("peqModel");
        }
    }
}

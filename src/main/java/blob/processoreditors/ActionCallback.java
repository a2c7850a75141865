/*
 * Carries an integer kind and a target object, and on accept casts both the target and the
 * argument to the types that kind's branch expects before acting on them. Kinds 0, 1, 2, 4 and 5
 * have their own branches, and every other value, 3 included, reaches the default branch, which
 * switches a SuperRack connection on or off. ChannelStripModule creates kind 0 with itself as
 * target, so a new input-channel selection rebinds its gain view.
 */
package blob.processoreditors;

import blob.util2.Action;
import blob.inputs.InputChannel;
import blob.control3.Control;
import blob.action.ControllerRefAction;
import blob.gearview.GearPanel;
import blob.popup.MessageDialog;
import blob.remote2.RemoteConnectPage;
import blob.net3.NetException;
import blob.superrack.SuperRackPlugin2;
import blob.tunnel2.TunnelService;
import blob.tunnel2.TunnelInfo;
import blob.tunnel2.TunnelConnector;

import java.io.IOException;
import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripPreset;
import org.dranevik.mixingstation.integrations.superrack.SuperRack;

// Runs the callback selected by kind against the captured target.
public final class ActionCallback implements Action.Consumer2 {
    /**
     * Values outside 0, 1, 2, 4 and 5 take the default branch, which needs a
     * SuperRackPlugin2.SuperRackPanel target and a Boolean argument.
     */
    public final int kind;
    /**
     * Must match the type cast in the branch chosen by kind, or accept throws ClassCastException.
     */
    public final Object target;

    public ActionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object p1) {
        switch (this.kind) {
            case 0: {
                ChannelStripModule module = (ChannelStripModule) this.target;
                GearPanel.ChannelView inputGain = module.inputGain;
                // The view is unbound from its previous channel before it is bound to the new
                // InputChannel.
                inputGain.unbind();
                inputGain.setChannel((InputChannel) p1);
                return;
            }
            case 1: {
                RemoteConnectPage.TunnelPage page = (RemoteConnectPage.TunnelPage) this.target;
                TunnelConnector manager = page.tunnelConfig;
                ArrayList<TunnelInfo> infos = new ArrayList<>();
                // Snapshots are collected while holding the connections lock, and the page list is
                // rebuilt only after the lock is released.
                synchronized (manager.connections) {
                    for (int i = 0; i < manager.connections.size(); i++) {
                        infos.add(((TunnelService) manager.connections.get(i)).snapshot());
                    }
                }
                // The page list is rebuilt from the endpoints of every snapshot in order, and
                // endpoints repeated across tunnels are kept as duplicates.
                page.tunnels.clear();
                for (TunnelInfo info : infos) {
                    page.tunnels.addAll(info.endpoints);
                }
                return;
            }
            case 2: {
                ControllerRefAction action = (ControllerRefAction) this.target;
                action.resolveSelectedEntry();
                action.setActive(true);
                return;
            }
            case 4:
                ((ChannelStripPreset) this.target).name = (String) p1;
                return;
            case 5:
                ((Control) this.target).setEventType((Integer) p1);
                return;
            default: {
                SuperRackPlugin2.SuperRackPanel panel = (SuperRackPlugin2.SuperRackPanel) this.target;
                // Unboxing means a null argument throws NullPointerException here.
                boolean enabled = (Boolean) p1;
                SuperRack bridge = panel.integration;
                // Disabling always marks the config inactive and disconnects, even when no
                // connection is open.
                if (!enabled) {
                    bridge.config.active = false;
                    bridge.disconnect();
                } else if (enabled && !(Boolean) bridge.connectionFlag.value) {
                    try {
                        bridge.config.active = true;
                        bridge.connect();
                    } catch (IOException | NetException e) {
                        MessageDialog.showError(panel.context, "Error", e.getMessage()).show();
                        bridge.disconnect();
                        bridge.config.active = false;
                    }
                }
                // Runs on every path, including a failed connect.
                panel.refreshRacks();
                return;
            }
        }
    }
}

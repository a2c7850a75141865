/*
 * Runs one of nine small deferred actions chosen by kind, with first and second as its two
 * arguments. Each case casts both to fixed types, so a caller must pair kind with matching objects
 * or run fails with a ClassCastException. Kinds 0 to 7 have their own branches; any other kind
 * takes the default branch.
 */
package blob.layer3;

import blob.audiofx.EffectPanel;

import java.util.ArrayList;

public final class LayerTask implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    public LayerTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Kind 0: first is a SpillLayer and second the DCA channel appended to it.
            case 0: {
                ((SpillLayer) first).addChannel((blob.dca.DcaChannel) second);
                break;
            }
            // Kind 1: applies the router's routes for the given module.
            case 1: {
                blob.dynamicsstrip.BusRouter route = (blob.dynamicsstrip.BusRouter) first;
                blob.module.ProcessorModule arg = (blob.module.ProcessorModule) second;
                route.applyRoutes(arg);
                break;
            }
            // Kind 2: first must be a ListNode; both nodes lose their children.
            case 2: {
                blob.model.DataModelNode node = (blob.model.ListNode) first;
                blob.model.DataModelNode other = (blob.model.DataModelNode) second;
                node.clearChildren();
                other.clearChildren();
                break;
            }
            // Kind 3: re-applies the theme layout, then rebuilds the stage's textures with the
            // configured font.
            case 3: {
                blob.host.LauncherDelegate launcher = (blob.host.LauncherDelegate) first;
                blob.mainmenu.ActionCallback dialog = (blob.mainmenu.ActionCallback) second;

                ((blob.mixer28.AbstractMixerScreen) launcher.context).applyThemeLayout();
                blob.events.StageListing launchListing = (blob.events.StageListing) launcher.serviceHost;
                blob.events.StageView stage = launchListing.session;
                blob.textures.TextureManager oldtexmgr = stage.sceneState;
                blob.notify.MixService ms = stage.context.config;
                String fontid = ms.globalSettings.fontId;
                blob.lang.LocalizedName[] arr = blob.textures.FontConfig.defaultFonts();
                blob.lang.LocalizedName lf = null;
                // Only the first four default fonts are searched, so the array must hold at least
                // four entries.
                int count = 4, index = 0;

                while (index < count) {
                    blob.lang.LocalizedName current = arr[index];
                    if (current.key.equals(fontid)) {
                        lf = current;
                        break;
                    }
                    ++index;
                }
                // Fall back to the first font when the configured one is not found
                if (lf == null) {
                    lf = blob.textures.FontConfig.defaultFonts()[0];
                }

                // The new texture manager and a batch renderer built on it are installed and the
                // map view rebuilt before the old manager is disposed.
                blob.textures.TextureManager newTexManager = new blob.textures.TextureManager(ms.tempFiles, lf);
                stage.sceneState = newTexManager;
                stage.renderBatch = new blob.render2.BatchRenderer(newTexManager);
                stage.rebuildMapView();
                oldtexmgr.dispose();
                stage.resizeToScreen();
                dialog.refresh();
                break;
            }
            // Kind 4: passes the flag to propagateFlag for the panel's own channel.
            case 4: {
                blob.dynamics2.StereoLinker panel = (blob.dynamics2.StereoLinker) first;
                Boolean on = (Boolean) second;
                panel.propagateFlag(panel.channel, on, null);
                break;
            }
            // Kind 5: connects the callback's owner to the address and port of the tested result.
            case 5: {
                blob.connection2.NetworkScanCallback callback = (blob.connection2.NetworkScanCallback) first;
                blob.zt.ConnectionTester.ConnectionResult result = (blob.zt.ConnectionTester.ConnectionResult) second;
                callback.owner.connectTo(new blob.network6.AddressHolder(result.address, result.port));
                break;
            }
            case 6: {
                blob.store.PurchaseListener listener = (blob.store.PurchaseListener) first;
                String message = (String) second;
                blob.popup.MessageDialog dialog2 = blob.popup.MessageDialog.showError(listener.context.renderer.loader, "Purchase failed", message);
                dialog2.removeFromParent();
                break;
            }
            // Kind 7: clears the flag on the channel, then deactivates and drops any pending
            // surround link.
            case 7: {
                blob.channels3.StereoPairSection section = (blob.channels3.StereoPairSection) first;
                blob.module.ProcessorModule channel = (blob.module.ProcessorModule) second;
                section.propagateFlag(channel, false, null);
                blob.mixer18.SurroundMixer pending = section.link;
                if (pending != null) {
                    pending.deactivate();
                    section.link = null;
                }
                break;
            }
            // Any other kind: the selector's last child is replaced by the section panel; an empty
            // child list throws.
            default: {
                blob.gesture.ActorGroup selector = (EffectPanel.ModeSelector) first;
                EffectPanel.SectionPanel section2 = (EffectPanel.SectionPanel) second;
                ArrayList children = selector.children;
                children.set(children.size() - 1, section2);
                break;
            }
        }
    }
}

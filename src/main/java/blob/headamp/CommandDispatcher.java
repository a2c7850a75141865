/*
 * Holds a second set of small callbacks with the same kind and target scheme as ActionDispatcher:
 * kind selects the branch, and target is cast to the type that branch needs. It saves named
 * bundles, resolves a control surface's pending callback and places a new widget in the layout
 * editor. It also sets the haFlags bit that ActionDispatcher clears, stores surround-pan settings,
 * sends a scene-store message with escaped text and fetches presets. Methods without a switch
 * ignore kind and always cast target the same way.
 */
package blob.headamp;

import blob.popup.ListPanel;
import blob.util2.Action;
import blob.controlsurface.ControlSurface;
import blob.param.curve.HasLabel;

import java.io.IOException;
import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.impl.yamaha.dm3.network.actions.SaveSceneDto;
import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;
import org.dranevik.mixingstation.core.data.console.surround.SurroundPanSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;
import org.dranevik.protocols.web.backend.dto.PresetsDto;

public final class CommandDispatcher implements blob.slider.listener.NameFilter, blob.listeners.IntListener, blob.listeners.EnableListener, blob.timing.Tickable, HasLabel, ListPanel.ItemFilter, blob.webclient.AsyncTask.Work, Action.BiConsumer {
    public final int kind;
    public final Object target;
    public CommandDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onEnable(boolean value) {
        switch (kind) {
            case 8: {
                blob.jv.ConnectScreen.ConnectTask page = (blob.jv.ConnectScreen.ConnectTask)target;
                // Wraps a JobRunner built with 4 and the connect task in a BlockingTask that runs
                // on the main thread.
                new blob.timing2.BlockingTask(new blob.presetgrid.JobRunner(4, page)).runOnMainThread();
                return;
            }
            case 16:
                ((blob.session6.SessionController)target).presetDialog = null;
                return;
            default:
                ((blob.listeners.IntListener)target).onIntChanged(0);
                return;
        }
    }

    @Override
    public boolean accepts(String caption) {
        blob.settings.SettingsPanel page = (blob.settings.SettingsPanel) target;
        blob.screen.ActivityNavigator navigator = page.navigator;
        blob.notify.MixService channel = page.service;
        blob.settings.SettingsPanel.ScopeTable parent = (blob.settings.SettingsPanel.ScopeTable) page.scopePanel.payload;
        blob.net.Binding showViewPage1 = channel.currentSession.context;
        try {
            // The caption names the bundle, which is saved with the scope table's current
            // selection and the session's context.
            channel.session.saveBundle(caption, parent.selected, showViewPage1, false, true);
        } catch (IOException | blob.settings7.SourceException e) {
            blob.popup.MessageDialog.showError(navigator, "Save failed", e.getMessage()).removeFromParent();
            // A failed save shows an error and leaves the table unreloaded, but true is returned
            // in every case.
            return true;
        }
        parent.reloadTable();
        return true;
    }

    @Override
    public void fire() {
        ControlSurface page = (ControlSurface)target;
        // pendingCallback is read and cleared under the surface's monitor, so for any code locking
        // the same object the callback is resolved once and then dropped.
        synchronized(page) {
            blob.queue.Deferred<Void> future = page.pendingCallback;
            if (future != null) {
                future.resolve(null);
                page.pendingCallback = null;
            }
        }
    }

    @Override
    public boolean acceptItem(blob.e4.Named item) {
        blob.layouts.LayoutEditorScreen screen = (blob.layouts.LayoutEditorScreen)target;
        // The element is created before the orientation check, so the factory's create runs even
        // when false is returned.
        blob.mixer9.Element element = ((blob.widgets.WidgetFactory)item).create();
        blob.pref.ValueHolder<Boolean> undoEnabled = screen.undoEnabled;
        // Without screen.orientation nothing changes and false is returned.
        if (screen.orientation == null) {
            return false;
        } else {
            // Undo is switched off before the element is placed, and only when it is currently
            // enabled.
            if (undoEnabled.value) {
                undoEnabled.transfer(Boolean.FALSE, screen, undoEnabled);
            }
            blob.layout2.ZoomPanTool zoomPan = screen.cui.itemView;
            blob.geom.Vec2 canvasOffset = zoomPan.canvas.getOffset();
            float zoom = (Float)zoomPan.zoomValue.value;
            blob.geom.Rect2 grid = zoomPan.gridSize;
            float width = grid.width;
            // With width 800, canvasOffset.x 100 and zoom 2, offsetX is 300 and the ratio passed
            // to clamp01 is 300 / 1600 = 0.1875.
            float offsetX = width * 0.5F - canvasOffset.x;
            float offsetY = grid.height * 0.5F - canvasOffset.y;
            // Place the element at the centre of the visible area
            float centerX = blob.format.SerialHelper.clamp01(offsetX / (width * zoom));
            float centerY = blob.format.SerialHelper.clamp01(offsetY / (grid.height * zoom));
            blob.geom.Vec2 position = element.position;
            position.x = centerX;
            position.y = centerY;
            // The new position and reset() apply even when no panel entry is made.
            element.reset();
            blob.layout2.LayoutPanel panel = screen.cui.itemManager;
            blob.layout2.ResizableStripItem entry = panel.addSingleItem(element, true);
            if (entry != null) {
                panel.selectItem(entry);
            }

            // Returns true only when panel.addSingleItem produced an entry.
            return entry != null;
        }
    }

    @Override
    public void onIntChanged(int index) {
        switch(kind) {
            case 0: {
                HeadampSetupPage state = (HeadampSetupPage)target;
                int flags = state.gainSplitParam.haFlags.get().intValue();
                // Sets bit value 2 and keeps the rest, so flags 5 become 7.
                state.gainSplitParam.haFlags.set(flags | 2, state);
                return;
            }
            case 1: {
                ArrayList entries = ((blob.presetgrid.SelectableGrid.SelectionRange)target).entries;
                int size = entries.size();
                int i = 0;
                while (i < size) {
                    Object o = entries.get(i);
                    i++;
                    blob.presetgrid.SelectableGrid.CellEntry entry = (blob.presetgrid.SelectableGrid.CellEntry)o;
                    // Each cell's renderer gets its own cell as its listener again.
                    entry.renderer.setListener(entry.cell);
                }
                return;
            }
            case 2: {
                blob.orientation.AbstractScreen menu = (blob.mainmenu.MainMenuScreen)target;
                // Component 53 comes from the menu's context, cast to a mixer screen.
                menu.controller.navigate(((blob.mixer28.AbstractMixerScreen)menu.context).createComponent(53));
                return;
            }
            case 3: {
                blob.mixersetup.StereoSetupStep.StereoSetup page = (blob.mixersetup.StereoSetupStep.StereoSetup)target;
                // Only Yes runs the callback, built as TaggedCallback 3 on this page; No has no
                // action.
                blob.remote2.TaggedCallback onConfirm = new blob.remote2.TaggedCallback(3, page);
                blob.popup.MessageDialog dialog = new blob.popup.MessageDialog(page.context, "Apply config? This will result in a reconnect");
                dialog.setTitle("Apply Stereo Config?");
                dialog.setCancelButton("No", null);
                dialog.setOkButton("Yes", onConfirm);
                dialog.removeFromParent();
                return;
            }
            case 4: {
                blob.mixfx.SurroundPanPanel panel = (blob.mixfx.SurroundPanPanel)target;
                blob.binding7.Slot<Integer>[] selections = panel.selections;
                blob.module.ProcessorModule[] channels = new blob.module.ProcessorModule[selections.length];
                for (int i = 0; i < selections.length; i++) {
                    // Each selection holds an index into channelOptions, and the chosen modules
                    // fill channels in selection order.
                    channels[i] = panel.channelOptions[selections[i].get().intValue()].getValue();
                }
                java.util.Collection channelList = panel.mixer.model.groups;
                SurroundPanSettings settings = new SurroundPanSettings();
                settings.enabled = (Boolean)panel.enabledState.value;
                // Front and back come from the first two selections, so fewer than two selections
                // throw ArrayIndexOutOfBoundsException.
                settings.front = ChannelRef.findByIndex(channels[0].channelState.index, channelList);
                settings.back = ChannelRef.findByIndex(channels[1].channelState.index, channelList);
                MixerSessionSettings session = panel.sessionSettings;
                session.surroundPanSettings = settings;
                ((blob.events.EventBus)session.owner).dispatch(5, session, session);
                panel.dismiss();
                return;
            }
            case 9:
                ((blob.connection.MixerConnectionPanel.MixSelectionDialog)target).ensureSingleSelection();
                return;
            case 12:
                ((blob.controls5.BaseListView)target).pushValue(index);
                return;
            case 18: {
                blob.widgets2.ImageSelector.ImageItem page = (blob.widgets2.ImageSelector.ImageItem)target;
                blob.files.FileEntry item = page.entry;
                try {
                    page.context.context.getSceneState().imageCache.deleteImage(item);
                } catch (IOException e) {
                    // A failed delete still goes on to the next step
                }
                page.parent.onItemValue(page.preview.index, item);
                return;
            }
            case 20: {
                blob.screen.ActivityNavigator navigator = ((blob.rfdevices.RfDevicesPage.RfDevicePanel)target).context;
                navigator.navigate(navigator.app.getComponent(78));
                return;
            }
            default:
                ((blob.controls5.BaseListView)target).pushValue(index);
                return;
        }
    }

    @Override
    public void accept(Object first, Object second) {
        // SaveSceneDto
        blob.dm3.ParamWriter writer = (blob.dm3.ParamWriter)target;
        SaveSceneDto dto = (SaveSceneDto)first;
        // Spaces in name and comment are escaped with a backslash: scene 2 named "A B" with
        // comment "x y" gives "NUMBER:2 TITLE:A\ B COMMENT:x\ y". A null name or comment throws
        // NullPointerException.
        blob.messages3.EevtMessage message = blob.messages3.EevtMessage.create("StoreScene", "NUMBER:" + dto.sceneNumber + " TITLE:" + dto.name.replace(" ", "\\ ") + " COMMENT:" + dto.comment.replace(" ", "\\ "));
        writer.port.send(message.encode().data);
    }

    @Override
    public blob.param4.Parameter2 getLabel() {
        switch(this.kind) {
            case 10:
                // Kind 10 has the recorder build its resolution choices on each call; other kinds
                // return the dynamics module's mode setting.
                return ((blob.wlive.UsbRecorder)this.target).buildResolutionChoices();
            default:
                return ((blob.scale.DynamicsModule)this.target).modeSetting;
        }
    }

    @Override
    public Object run() throws blob.webclient.HttpStatusException, IOException {
        blob.webapi.BackendClient client = (blob.webclient.LicenseClient)target;
        // Fills a new PresetsDto from the /presets/own path through client.post.
        return client.post(new PresetsDto(), "/presets/own");
    }

}

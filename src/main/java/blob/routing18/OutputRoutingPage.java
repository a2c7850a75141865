/*
 * Shows the routing of one output, chosen by mtxId. applyState gets the routing bridge, finds the
 * entry whose ordinal equals mtxId, titles the page with its name and calls refreshView.
 * refreshView disposes any old view and builds a block node (FollowOutputNode) or a list node,
 * depending on the routingBlockView setting, wraps it with the route tabs and sets it as the
 * overlay. Button 11 flips that setting and rebuilds; button 10 opens a preset page for the
 * output's kind.
 */
package blob.routing18;

import blob.uihints.AndroidMeterView;
import blob.devson.DevsonObject;
import blob.xa0.EventPoster;
import blob.menu3.MenuEntry;
import blob.mixsession.MixerBase;
import blob.routingnodes.BaseNode;
import blob.routingnodes.FollowOutputNode;
import blob.routingnodes.ListNode;
import blob.presets4.OutputRoutingPresetPage;
import blob.routing13.RoutingView;
import blob.routing13.ConsoleRouting;
import blob.mixer28.AbstractMixerScreen;
import blob.notify.MixService;
import blob.tabs.TabSpec;
import blob.ui3.Widget;

import java.io.IOException;
import java.util.List;

/**
 * Shows the routing of one output.
 */
public final class OutputRoutingPage extends RoutingPage<RoutingPage.ForwardingView<BaseNode>> {

    /**
     * Null until applyState finds a matching entry; refreshView and the preset button read it.
     */
    public RoutingView.Entry output;

    /**
     * Matched against Entry.ordinal, not array position, and saved under "mtxId". The preset uses
     * Entry.kind (the position) instead.
     */
    public int mtxId;

    /**
     * Fetched again on each applyState.
     */
    public ConsoleRouting routing;

    public OutputRoutingPage(AndroidMeterView proj, int type) {
    	super(proj, type);
    }

    @Override
    public final void describeButtons(MenuEntry f) {
        f.addButton("View", 11, 0, null);
        f.addButton("Preset", 10, 0, "folder");
        super.describeButtons(f);
    }

    @Override
    public final void applyState() {
        navigator.setSubtitle("Output Routing");
        MixerBase<?> src = mixer;
        routing = src.createBridge();
        // Without a bridge the page reloads before any view is built.
        if (routing == null) {
            navigator.reload();
            return;
        }
        RoutingView.Entry[] outputs = routing.entries();
        output = null;
        int matrixId = mtxId;
        // The first entry whose ordinal matches wins; with mtxId 3, an entry with ordinal 3
        // matches even when it is at position 0.
        for (RoutingView.Entry j : outputs) {
            if (j.ordinal == matrixId) {
                output = j;
                break;
            }
        }
        // No output matches the saved mtxId, so the page reloads.
        if (output == null) {
            navigator.reload();
            return;
        }

        navigator.setTitle(output.name);

        // Show the view
        refreshView();

        // Runs after refreshView, so the lock state reaches the new view.
        super.applyState();
    }

    @Override
    public final void loadState(DevsonObject obj) {
        super.loadState(obj);
        mtxId = obj.getInt(mtxId, "mtxId");
    }

    @Override
    public final void saveState(DevsonObject obj) {
        super.saveState(obj);
        obj.putInt(mtxId, "mtxId");
    }

    @Override
    public final void release() {
        if (view != null) {
            ((ForwardingView<?>) view).dispose();
            view = null;
        }
    }

    /**
     * Refresh the view. This will recreate it and reposition it every time.
     */
    public final void refreshView() {
        // The old view is disposed first, since view is always replaced below.
        if (view != null) {
            ((ForwardingView<?>) view).dispose();
        }
        RoutingView rt = routing.viewFor(output);
        MixService ch = model;
        BaseNode so;
        // The setting chooses a block view when true and a list otherwise.
        if (ch.globalSettings.routingBlockView) {
            so = new FollowOutputNode(navigator, rt);
        } else {
            // Show a list.
            so = new ListNode(navigator, rt);
        }
        List<TabSpec> tabs = screen.engine
                .buildRouteList(routing, mixer, lockState);
        view = new ForwardingView<>(navigator, so, tabs.toArray(new TabSpec[0]));
        // Items are filled after the node is wrapped, then the wrapper becomes the overlay.
        so.refreshItems();
        navigator.setOverlay(view);
    }

    @Override
    public final boolean onButton(int id, Widget w) {
        MixerBase<?> proj = mixer;
        MixService ch = model;
        try {
            if (id == 10) {
                // Loading the preset may throw an undeclared IOException
                if (false) {
                    throw (IOException) null;
                }
                OutputRoutingPresetPage.OutputRoutingPreset preset =
                        new OutputRoutingPresetPage.OutputRoutingPreset(ch, proj, output.kind);
                new OutputRoutingPresetPage(navigator, proj, preset).show();
                return true;
            }
        } catch (IOException e) {
            EventPoster.post(0, e.getMessage());
            return true;
        }
        if (id == 11) {
            // Flips between block and list view and rebuilds the view at once.
            ch.globalSettings.routingBlockView = ! ch.globalSettings.routingBlockView;
            refreshView();
            return true;
        }
        return super.onButton(id, w);
    }
}

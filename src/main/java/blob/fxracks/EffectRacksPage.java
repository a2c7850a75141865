/*
 * Shows the overview of all effect racks. loadPage stops the store's sink and builds a GridPanel
 * through the screen engine. It fills the tab bar from the rack list's secondary modes and ties
 * both the tabs and the grid to fxPage. It then runs the first page load. Picking a rack calls
 * onIntChanged, which opens the single-rack page for that index. The selected page is saved under
 * the key "c".
 */
package blob.fxracks;

import blob.action.WorkerTask;
import blob.binding.EffectRack;
import blob.control.ControlSink;
import blob.d5.Holder;
import blob.uihints.AndroidMeterView;
import blob.mixer28.AbstractMixerScreen;
import blob.pref.ValueHolder;
import blob.menu3.MenuEntry;
import blob.mixsession.MixerBase;
import blob.tabs.TabBar;
import blob.tabs.TabSpec;
import blob.devson.DevsonObject;
import blob.presets4.FxPresetPage;
import blob.presets4.FxPresetPage.FxPreset;
import blob.config.Config2;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import blob.listeners.IntListener;
import blob.fxpanel3.GridPanel;

import java.io.IOException;
import java.util.ArrayList;

public class EffectRacksPage extends Config2 implements IntListener {

    public GridPanel rackPanel;
    public ControlSink loader;
    public final ValueHolder fxPage = new ValueHolder<Integer>(0);

    public EffectRacksPage(AndroidMeterView prev) {
        super(prev, 25);
    }

    @Override
    public void addContextMenu(MenuEntry entry) {
        entry.add("Local presets", 2, 0, "folder");
    }

    @Override
    public final void loadPage() {

        navigator.setSubtitle("Effect Racks");
        navigator.setTitle("Overview");

        MixerBase ctx = mixer;
        Object returned17 = ctx.engine.getStore();
        // Kept in a field so that dispose can clear it.
        loader = (ControlSink) returned17;

        ControlSink sink = (ControlSink) returned17;

        sink.stop();

        AbstractMixerScreen screen = this.screen;
        GridPanel created18 = screen.engine.createSink(navigator);

        rackPanel = created18;
        TabBar bar = rackPanel.tailBar;

        EffectRack fx = ctx.effects;

        // The rack is assigned even when it is null; only a non-null rack fills the panel and the
        // tabs.
        rackPanel.rack = fx;

        if (fx != null) {
            rackPanel.page = this;

            // clear rack list and tab bar
            rackPanel.items.clear();
            rackPanel.scroller.clearChildren();
            ArrayList<?> modes = fx.getSecondaryList();

            // With no secondary modes the tab bar is hidden. Otherwise each Holder becomes one
            // tab, built from its code and its value.
            if (modes.isEmpty()) {
                bar.visible = false;
            }
            else {
                TabSpec[] specs = new TabSpec[modes.size()];

                // build and set tabs for secondary modes
                int f = 0;

                while (f < modes.size()) {

                    Holder holder = (Holder) modes.get(f);

                    specs[f] = new TabSpec(holder.code, (String) holder.getValue());

                    f += 1;
                }
                bar.setTabs(specs);

                // bind tab selection to the page value
                ValueHolder holder = fxPage;

                bar.setSelectionBinding(holder);
            }
            // register and force page load
            GridPanel listener = rackPanel;
            ValueHolder managed = fxPage;

            managed.addListener(listener);

            // run page loading
            BlockingTask task = new BlockingTask(new WorkerTask(4,
                    rackPanel, (Integer) managed.get()));
            task.runOnMainThread();
        }
        navigator.setOverlay(rackPanel);
    }

    @Override
    public final void readState(DevsonObject snapshot) {
        Integer object = snapshot.removeInt(0, "c");

        fxPage.set(object, null);
    }

    @Override
    public final void restoreIndices(int... codes) {

        // An empty array leaves the selected page as it is.
        if (codes.length == 0) return;

        Integer value = codes[0];
        fxPage.set(value, null);
    }

    @Override
    public final void writeState(DevsonObject store) {
        store.putInt(((Integer) fxPage.value), "c");
    }

    @Override
    public final void dispose() {

        if (loader != null) {

            loader.clear();
        }
        if (rackPanel != null) {

            fxPage.removeListener(rackPanel);
            rackPanel.getRoot();
            rackPanel = null;
        }
    }

    @Override
    public final void onIntChanged(int rackIndex) {

        // Component 26 is the single-rack page. Its rackIndex is set before navigating, so that
        // its loadPage picks this rack.
        EffectRackPage page = (EffectRackPage) navigator.app.getComponent(26);

        page.rackIndex = rackIndex;
        navigator.navigate(page);
    }

    @Override
    public boolean onMenuAction(int action, Widget sender) {

        var ctx = mixer;

        // An IOException while building the preset page is swallowed, but the action still counts
        // as handled.
        if (action == 2) {

            try {
                FxPreset current = new FxPreset(mixService, ctx);

                new FxPresetPage(navigator, ctx, current)
                        .removeFromParent();
            }
            catch (IOException ignore) {
            }
            return true;
        }
        return false;
    }
}

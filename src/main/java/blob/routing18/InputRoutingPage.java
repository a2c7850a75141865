/*
 * Builds the input routing screen for one source index, srcId. applyState gets a ConsoleRouting
 * bridge from the mixer, creates the ForwardingView around an InputRoutingView once, and fills its
 * selection grid with one RoutingGroup for each non-null binding of that source across the enabled
 * channels of every bus. onButton opens the virtual soundcheck, batch routing or preset pages and
 * passes other ids to RoutingPage. srcId is saved and loaded under "srcId", and release disposes
 * the view so that the next applyState builds a new one.
 */
package blob.routing18;

import blob.gesture.SimpleActorGroup;
import blob.uihints.AndroidMeterView;
import blob.mixer20.Bus;
import blob.module.ProcessorModule;
import blob.devson.DevsonObject;
import blob.popup.MessageDialog;
import blob.xa0.EventPoster;
import blob.presetgrid.CallbackAdapter;
import blob.presetgrid.PresetGridView;
import blob.presetgrid.SelectionGrid;
import blob.presetgrid.TaskRunner2;
import blob.listeners.ArmListener;
import blob.listeners.MuteListener;
import blob.menu3.MenuEntry;
import blob.mixsession.MixerBase;
import blob.routingui.BatchRoutingPanel;
import blob.routingui.VirtualSoundcheckPanel;
import blob.presets4.InputRoutingPresetPage;
import blob.routing13.Binding;
import blob.routing13.GroupList;
import blob.routing13.ConsoleRouting;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routegrid.RoutingGroup;
import blob.screen.ActivityNavigator;
import blob.mixer28.AbstractMixerScreen;
import blob.notify.MixService;
import blob.dynamics2.SinkSection;
import blob.tabs.TabSpec;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.routing.vs.VirtualSoundcheck;

/**
 * Lists the input routing.
 */
public final class InputRoutingPage
        extends RoutingPage<RoutingPage.ForwardingView<InputRoutingPage.InputRoutingView>> {

    /**
     * Index into each channel's taps and into the routing groups; it defaults to 0 and is
     * persisted under "srcId".
     */
    public int srcId;

    public InputRoutingPage(AndroidMeterView proj, int type) {
    	super(proj, type);
    }

    @Override
    public final void describeButtons(MenuEntry f) {
        // These ids must match the checks in onButton: 30 opens virtual soundcheck, 20 batch
        // routing and 10 presets; super then adds the toggle and lock buttons.
        f.addButton("VS", 30, 0, null);
        f.addButton("Batch", 20, 0, null);
        f.addButton("Preset", 10, 0, "folder");
        super.describeButtons(f);
    }

    @Override
    public final void applyState() {
        navigator.setSubtitle("Input Routing");
        MixerBase<?> src = mixer;
        ConsoleRouting r = src.createBridge();
        // Without a bridge the page reloads and returns before building a view or calling
        // super.applyState, whose onArm call needs a view.
        if (r == null) {
            navigator.reload();
            return;
        }
        // The view is built only once; InputRoutingView copies srcId when constructed, so a later
        // change to srcId reaches the grid only after release clears view.
        if (view == null) {
            List<TabSpec> tabs = screen
                    .engine.buildRouteList(r, src, lockState);
            view = new ForwardingView<>(
                    navigator, new InputRoutingView(srcId, src, navigator), tabs
                            .toArray(new TabSpec[0]));
        }

        // The title follows the selected tab and falls back to "Input" when no tab is selected.
        TabSpec selected = ((ForwardingView<?>) view).layout.selectedTab;
        if (selected != null) {
            navigator.setTitle(selected.title);
        } else {
            navigator.setTitle("Input");
        }

        InputRoutingView rv = (InputRoutingView) ((ForwardingView<?>) view).content;
        SelectionGrid fv = rv.view;
        SignalGroup<SignalSource> groups = new SignalGroup<>("", 0, null);
        GroupList<SignalSource> box = rv.routes.withStereoPairs();
        MixerBase<?> proj = rv.source;
        List<Bus> buses = proj.model.getBuses();
        ArrayList<RoutingGroup> fgs = new ArrayList<>();
        for (Bus bu : buses) {
            List<ProcessorModule> channels = proj.getChannelsOf(bu);
            for (ProcessorModule ch : channels) {
                // Disabled channels add nothing to the grid.
                if (! ch.enabled) {
                    continue;
                }
                SinkSection[] e = ch.settings.taps;
                // Configuration does not support this many inputs
                if (rv.srcId >= e.length) {
                    continue;
                }
                // index counts only bindings that have a source, because the continue comes before
                // the increment; with bindings null, X and Y, X is labelled " L" and Y " R".
                int index = 0;
                // Several sources are labelled as left and right
                boolean stereo = e[rv.srcId].sources.length > 1;
                for (Binding de : e[rv.srcId].sources) {
                    if (de.source() == null) {
                        continue;
                    }
                    // A RoutingGroup and a SignalSource are added in the same step, so the grid
                    // items and the adapter's entries stay in the same order.
                    fgs.add(new RoutingGroup(de, box, ch));
                    SignalSource s = new SignalSource(0);
                    s.sourceRef = ch;
                    if (stereo) {
                        if (index > 0) {
                            s.suffix += " R";
                        } else {
                            s.suffix += " L";
                        }
                        index++;
                    }
                    groups.entries.add(s);
                }
            }
        }
        // Replaces the grid's items with the groups collected above.
        fv.setItems(fgs);
        // Construct adapter
    	CallbackAdapter ca = new CallbackAdapter(0, groups, proj);
        TaskRunner2 task = new TaskRunner2(0, fv.sideBar, ca);
        new BlockingTask(task).runOnMainThread();

        // The overlay is set before super.applyState, which sends the lock state through onArm to
        // the new view.
        navigator.setOverlay(view);
        super.applyState();
    }

    @Override
    public final void loadState(DevsonObject obj) {
        super.loadState(obj);
        // The current srcId is the default when the key is absent.
        srcId = obj.getInt(srcId, "srcId");
    }

    @Override
    public final void saveState(DevsonObject obj) {
        super.saveState(obj);
        obj.putInt(srcId, "srcId");
    }

    @Override
    public final void release() {
        // Clearing view after dispose makes the next applyState rebuild it.
        if (view != null) {
            ((ForwardingView<?>) view).dispose();
            view = null;
        }
    }

    @Override
    public final boolean onButton(int id, Widget w) {
        MixService ch = model;
        MixerBase<?> proj = mixer;
        if (id == 30) {
            ConsoleRouting r = proj.createBridge();
            VirtualSoundcheck vs = r.createSoundcheck(proj, ch.mixerSettings);
            // A null soundcheck means the mixer lacks the mode; an error dialog is shown and the
            // button still counts as handled.
            if (vs == null) {
                MessageDialog.showError(navigator, "Not available", 
                        "Virtual Soundcheck mode not available for this mixer").show();
                return true;
            }
            new VirtualSoundcheckPanel(navigator, vs, proj).show();
            return true;
        }
        if (id == 20) {
            new BatchRoutingPanel(srcId, proj, navigator).show();
            return true;
        }
        if (id == 10) {
            try {
                // Loading the preset may throw an undeclared IOException
                if (false) {
                    throw (IOException) null;
                }
                InputRoutingPresetPage.InputRoutingPreset preset =
                        new InputRoutingPresetPage.InputRoutingPreset(ch, proj, srcId);
                new InputRoutingPresetPage(navigator, proj, preset).show();
                return true;
            } catch (IOException e) {
                // An IOException becomes a posted message, and the press is still reported as
                // handled.
                EventPoster.post(0, e.getMessage());
                return true;
            }
        }

        // Ids 5 and 0 are the toggle and lock buttons handled in RoutingPage.
        return super.onButton(id, w);
    }

    /**
     * View for input routing.
     */
    public static final class InputRoutingView
            extends SimpleActorGroup
            implements ArmListener, MuteListener {

        /**
         * Grid loaded from the source's routing groups; it is the only child and fills the view's
         * bounds.
         */
        public final PresetGridView view;

        public final MixerBase<?> source;

        public final int srcId;

        /**
         * Taken from the bridge at construction, so it reflects the routing as it was then.
         */
        public final GroupList<SignalSource> routes;

        public InputRoutingView(int idx, MixerBase<?> src, ActivityNavigator navi) {
            super(navi);
            srcId = idx;
            source = src;
            // Fetch just source list.
            ConsoleRouting r = src.createBridge();
            // Show sources.
            routes = r.groupsAt(idx);
            // The grid is loaded with the groups and added as the only child.
            view = new PresetGridView(navi, 0);
            view.loadPresets(routes);
            addChild(view);
        }

        @Override
        public final void updateLayout() {
            // The grid takes the group's full bounds.
            float x = this.boundsX, y = this.boundsY;
            float w = boundsWidth, h = boundsHeight;
            view.setBounds(x, y, w, h);
        }

        @Override
        public final void onArm(boolean b) {
            // When locked, the grid becomes read-only.
            view.gridContainer.readOnly = b;
        }

        @Override
        public final void onMute(boolean b) {
            // The toggle button expands or collapses every group at once.
            view.setAllExpanded(b);
        }
    }
}

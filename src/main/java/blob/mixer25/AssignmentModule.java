/*
 * Builds a page that lists the channels assigned to the selected channel or bus, with an Exclusive
 * toggle and a Reset entry in its menu. The page's model, AssignmentController, does the work in
 * process. For a module that supports sidechain, it finds the target bus and shows every channel
 * whose mute groups contain that bus. Otherwise it asks the mixer to filter channels with a
 * ChannelRequest and wraps the strips and a TapConfigPanel in an AssignmentsPanel. Toggling
 * exclusive copies the flag into the controller, releases it, and replays process with the source
 * and mixer it last saw, so the panel is rebuilt.
 */
package blob.mixer25;

import blob.shapes.StyledArea;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.mixer20.Bus;
import blob.listeners.IntListener;
import blob.channel.Channel;
import blob.fxpanel.ObjectFactory;
import blob.netheader.MultiFactory;
import blob.timing2.BlockingTask;
import blob.popup.MessageDialog;
import blob.popup.SearchPopupMenu;
import blob.routing.DispatchAdapter;
import blob.effects10.EffectBase;
import blob.adapter2.EqBandAdapter;
import blob.common2.CommonUtil;
import blob.strip5.InputView;
import blob.strip5.SoloButton;
import blob.strip5.SourceStrip;
import blob.gesture.SimpleActorGroup;
import blob.textlabel.TextLabel;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.controls5.BaseListView;
import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;
import blob.mixsession.MixerBase;
import blob.dynamics2.MuteGroups;
import blob.screen.ActivityNavigator;
import blob.d5.Option;
import blob.overlay.Overlay;
import blob.surface.PaflFactory;
import blob.binding4.CachedValueProperty;
import blob.request.ChannelRequest;
import blob.request.RouteRequest;
import blob.mixer15.SendTrack;
import blob.layout.MultiChannelPanel;
import blob.binding.Task;
import blob.f0.Dimens;
import blob.pref.ValueHolder;
import blob.ui3.Widget;
import blob.action.WorkerTask;

import java.util.ArrayList;

/**
 * Module that assigns channels to the selected channel or bus.
 */
public final class AssignmentModule extends ProcessorModule implements Callback {
    /**
     * Starts as FALSE and is read only when a request is built, so a change has effect only
     * through the rebuild in onValueChanged.
     */
    public final ValueHolder<Boolean> exclusive;

    public AssignmentModule(final AndroidMeterView painter, final int index) {
        super(painter, 69, index);
        exclusive = new ValueHolder<>(Boolean.FALSE);
        // With this module as listener, every change to the holder, including one made through the
        // bound menu item, reaches onValueChanged.
        exclusive.addListener(this);
    }

    @Override
    public final void buildMenu(final MenuEntry root) {
        // The menu item is bound to the same holder this module listens to, so toggling it
        // triggers a rebuild.
        root.addItem("Exclusive", 123, 0, null).binding = exclusive;
        // The Reset item carries action 17, which onAction turns into a confirmation dialog.
        root.addItem("Reset", 17, 0, "undo");
        super.buildMenu(root);
    }

    @Override
    public final void onValueChanged(final Object newValue, final Object source) {
        // Update options and refresh
        final Boolean value = (Boolean) newValue;
        // The cast holds because createModel is the only place shown that makes the model, and it
        // returns an AssignmentController.
        final AssignmentController controller = (AssignmentController) model;
        controller.exclusiveValue = value;
        // Releasing before process lets the controller drop the panel it built before building a
        // new one with the updated flag; this relies on process having run once so source and
        // mixer are set.
        controller.release();
        controller.process(controller.source, controller.mixer);
    }

    @Override
    public final EffectBase createModel() {
        return new AssignmentController(navigator);
    }

    @Override
    public final String getTitle() {
        return "Assignment";
    }

    @Override
    public final boolean onAction(final int action, final Widget sender) {
        // The superclass gets the first chance at every action; action 17 is handled here only
        // when it declines.
        if (super.onAction(action, sender)) return true;
        switch (action) {
            case 17: // Reset
                final MessageDialog popup1 = new MessageDialog(navigator, "Reset all assignments?");
                popup1.setTitle("Reset");
                // Yes dispatches action 21 back to this module through a DispatchAdapter; No
                // passes null, so it only closes the dialog.
                popup1.setOkButton("Yes", new DispatchAdapter(21, this));
                popup1.setCancelButton("No", null);
                popup1.show();
                return true;
        }
        return false;
    }

    /**
     * The main model: builds assignment strips and panel.
     */
    public static final class AssignmentController extends EffectBase {
        /**
         * Copied into each RouteRequest or ChannelRequest that process builds.
         */
        public boolean exclusiveValue;
        /**
         * Remembered so that onValueChanged can call process again without the caller.
         */
        public blob.module.ProcessorModule source;
        public MixerBase<?> mixer;
        /**
         * Holds the channel grid from the last process call, in either branch.
         */
        public MultiChannelPanel task;

        public AssignmentController(final ActivityNavigator navigator) {
            super(navigator);
        }

        @Override
        public final void updateLayout() {
            // Only the first child is laid out, and it fills the whole bounds; before process adds
            // content the list is empty and nothing is sized.
            if (!children.isEmpty()) {
                ((Widget) children.get(0)).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
            }
        }

        @Override
        public final void process(final blob.module.ProcessorModule module, final MixerBase<?> mixer) {
            // Both values are stored before branching, so a later rebuild replays the same path.
            source = module;
            this.mixer = mixer;
            if (module.supportsSidechain()) {
                // Position of the source inside its target, e.g. initialIndex 10 with target
                // offset 8 gives index 2.
                final int index = module.channelState.initialIndex - module.channelState.target.offset;
                final int busId = module.channelState.target.id;
                // Fall back to the default bus when no bus carries the target id
                Bus bus = mixer.model.defaultBus;
                // Scans a copy of the bus list, and the first bus whose id equals busId wins; if
                // none matches, the default bus stays selected.
                final ArrayList buses = new ArrayList(mixer.model.getBuses());
                for (int i = 0; i < buses.size(); i++) {
                    final Bus candidate = (Bus) buses.get(i);
                    if (candidate.id == busId) {
                        bus = candidate;
                        break;
                    }
                }
                final ArrayList<blob.module.ProcessorModule> matching = new ArrayList<>();
                for (final blob.module.ProcessorModule ch : mixer.channels) {
                    final MuteGroups mg = ch.modulation;
                    // Channels with no mute groups are skipped, and a channel is kept only when
                    // one of its groups has the chosen bus's id.
                    if (mg != null && mg.findGroupById(bus.id) != null) {
                        matching.add(ch);
                    }
                }
                // The sidechain path uses the panel's default strips and no tap panel, and hands
                // the grid itself, not an AssignmentsPanel, to the Task.
                task = new MultiChannelPanel(context, mixer, matching, false);
                final RouteRequest req = new RouteRequest(index, mixer, bus);
                req.exclusive = exclusiveValue;
                // Gate states come from the request and the same matching list the grid shows, so
                // each state lines up with a strip.
                final Slot[] params = EqBandAdapter.buildEffects(req, matching);
                task.setGateStates(params);
                final Task task1 = new Task(6, this, task);
                // The Task is run through BlockingTask.runAndWait before process returns.
                new BlockingTask(task1).runAndWait();
            } else {
                final ChannelRequest chRequest = new ChannelRequest(module, mixer);
                chRequest.exclusive = exclusiveValue;
                // The mixer chooses the channels from the request, which includes the exclusive
                // flag.
                final ArrayList<blob.module.ProcessorModule> uChannels = mixer.filterChannels(chRequest);
                final MultiChannelPanel.DefaultGateProvider gp = new MultiChannelPanel.DefaultGateProvider();
                // The anonymous factory replaces the default strip with an AssignmentRow for each
                // channel.
                final MultiChannelPanel.DefaultStripFactory pf = new MultiChannelPanel.DefaultStripFactory(gp) {
                    @Override
                    public final MultiChannelPanel.Strip createStrip(final ActivityNavigator navigator, final blob.module.ProcessorModule channel, final int index) {
                        final AssignmentRow row = new AssignmentRow(navigator);
                        configureStrip(row.nameField, channel, index);
                        // Each row looks up the send at the request's target, and its tap control
                        // is bound only when that send and its tap both exist; otherwise the
                        // control is hidden.
                        final SendTrack send = channel.main.findSendAt(chRequest.target);
                        if (send != null && send.tap != null) {
                            row.tapControl.bindValueSource(send.tap);
                        } else {
                            row.tapControl.setVisible(false);
                        }
                        return row;
                    }
                };
                task = new MultiChannelPanel(context, mixer, uChannels, pf, false);
                Slot[] visible = EqBandAdapter.buildEffects(chRequest, uChannels);
                task.setGateStates(visible);
                final TapConfigPanel k2 = new TapConfigPanel(context);
                k2.bank = mixer;
                k2.channel = module;
                k2.channels = uChannels;
                // With no channels the tap panel is hidden, since there is no send to read a tap
                // from.
                if (uChannels.isEmpty()) {
                    k2.visible = false;
                } else {
                    // The first channel's send at the source's initialIndex stands for the whole
                    // list in the global tap control.
                    k2.route = uChannels.get(0).main.findSendAt(module.channelState.initialIndex);
                    if (k2.route != null && k2.route.tap != null) {
                        // The route's tap is wrapped in a CachedValueProperty, and the selector is
                        // bound to that wrapper rather than to the tap itself.
                        k2.tapValue = new CachedValueProperty<>(k2.route.tap);
                        k2.tapSelector.bindValueSource(k2.tapValue);
                        k2.visible = true;
                    } else {
                        k2.visible = false;
                    }
                }
                final AssignmentsPanel content = new AssignmentsPanel(context, task, k2);
                Task task1 = new Task(6, this, content);
                new BlockingTask(task1).runAndWait();
            }
        }
    }

    /**
     * Strip row for assignment display.
     */
    public static final class AssignmentRow extends SimpleActorGroup implements MultiChannelPanel.Strip {
        /**
         * Returned by getChannel, so the grid treats the name strip as the row's channel button.
         */
        public final SourceStrip nameField = new SourceStrip(context, "");
        public final BaseListView tapControl = new BaseListView(context);
        public final StyledArea toggle = new StyledArea(context);

        public AssignmentRow(final ActivityNavigator navigator) {
            super(navigator);
            addChild(toggle);
            addChild(nameField);
            addChild(tapControl);
        }

        @Override
        public final Widget getView() {
            return this;
        }

        @Override
        public final Overlay createDrawable() {
            // The name strip sits over the tap control in one column, which is padded and split
            // against the toggle.
            ColumnLayout leftLayout = new ColumnLayout(0f, 0);
            leftLayout.addChild(nameField);
            leftLayout.addChild(tapControl);
            leftLayout.asLayout();
            PaddingLayout wrapper = new PaddingLayout(leftLayout);
            wrapper.asLayout();
            return new SplitLayout(wrapper, toggle);
        }

        @Override
        public final SoloButton getChannel() {
            return nameField;
        }
    }

    /**
     * Tap configuration panel for global tap control.
     */
    public static final class TapConfigPanel extends SimpleActorGroup implements IntListener {
        public final TextLabel title = new TextLabel(context, "Global Tap Config");
        public final StyledArea enableToggle = new StyledArea(context);
        public final BaseListView tapSelector = new BaseListView(context, "Tap");
        public final InputView applyToAll = new InputView(context, "Apply to all", 0);

        public MixerBase<?> bank;
        public blob.module.ProcessorModule channel;
        public ArrayList channels;
        public SendTrack route;
        public CachedValueProperty<Integer> tapValue;

        public TapConfigPanel(final ActivityNavigator navigator) {
            super(navigator);
            // Setting this panel as applyToAll's parent listener routes that control's events to
            // onIntChanged.
            applyToAll.parentListener = this;
            addChild(enableToggle);
            addChild(title);
            addChild(tapSelector);
            addChild(applyToAll);
        }

        @Override
        public final Overlay createDrawable() {
            // A row holding the tap selector and the Apply to all control, with the selector's
            // ratio set to twice the padding dimension.
            final ExpandLayout row = new ExpandLayout(Dimens.margin, 0);
            float columns = Dimens.padding * 2f;
            tapSelector.setRatio(columns);
            row.addChild(tapSelector);
            row.addChild(applyToAll);
            final ArrayList items = ObjectFactory.finishLayout(row);
            // Builds the column from the finished row items; the title, when added, goes in with
            // zero bottom padding.
            final ColumnLayout r = MultiFactory.addAndCreateEntry(items, row, 0, 0f);
            r.alignment = 2;
            r.fill = 0;
            if (title != null) {
                final PaddingLayout s = PaflFactory.createFader(title, 0f);
                s.bottom = 0f;
                s.asLayout();
                r.addChild(s);
            }

            // The first finished item is padded and split against enableToggle to form the header
            // line.
            final PaddingLayout header = new PaddingLayout((Overlay) items.get(0));
            header.setPadding(Dimens.margin);
            header.asLayout();
            r.addChild(new SplitLayout(header, enableToggle));
            r.asLayout();
            final float measuredWidth = r.getBounds().width;
            return r;
        }

        @Override
        public final void onIntChanged(final int id) {
            // Only id 0 acts: it shows an inactive Syncing popup and submits a WorkerTask, which
            // gets this panel and the popup, to the shared executor, so the work runs off the
            // calling thread.
            if (id == 0) {
                final SearchPopupMenu dialog = new SearchPopupMenu(context);
                dialog.setTitle("Syncing...");
                dialog.setSearchText("Syncing data to mixer");
                dialog.showSearch();
                dialog.setActive(false);
                dialog.show();
                final WorkerTask r = new WorkerTask(5, this, dialog);
                CommonUtil.environment.getExecutor().submit(r);
            }
        }

        /**
         * Scans the slot's options in order and returns the order of the first one whose code
         * matches, e.g. codes 3 and 7 with orders 0 and 1 give 1 for code 7, and Integer.MIN_VALUE
         * when none matches.
         */
        public static int findValueFor(final int code, final Slot<?> slot) {
            for (final Option option : slot.getParameter().getOptions()) {
                if (option.code == code) {
                    return option.order;
                }
            }
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Top content panel with title, tap config, and assignments.
     */
    public static final class AssignmentsPanel extends SimpleActorGroup {
        public final TextLabel title = new TextLabel(context, "Assignments");
        public final StyledArea toggle = new StyledArea(context);
        public final TapConfigPanel tapConfig;
        public final MultiChannelPanel task;

        public AssignmentsPanel(final ActivityNavigator navigator, final MultiChannelPanel grid, final TapConfigPanel panel1) {
            super(navigator);
            this.tapConfig = panel1;
            this.task = grid;
            addChild(toggle);
            addChild(title);
            addChild(tapConfig);
            addChild(task);
        }

        @Override
        public final Overlay createDrawable() {
            // The tap panel sits on the left; the center holds the title on the left and the
            // padded grid split against the toggle.
            final BorderLayout panel = new BorderLayout(Dimens.margin);
            panel.leftChild = tapConfig;
            final BorderLayout content = new BorderLayout(0f);
            content.leftChild = title;
            final PaddingLayout grid = new PaddingLayout(task);
            grid.asLayout();
            content.centerChild = new SplitLayout(grid, toggle);
            panel.centerChild = content;
            return panel;
        }
    }
}

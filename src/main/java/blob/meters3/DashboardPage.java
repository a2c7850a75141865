/*
 * Builds a scrolling dashboard of channel strips grouped by bus and shows it as the navigator's
 * overlay. onShow creates a ChannelGroup only when none is held. onHide calls getRoot on the group
 * and drops it, so each show after a hide builds a fresh group from the mixer's current buses and
 * channels. ChannelGroup's constructor turns each non-empty bus into a text label followed by rows
 * of eight RackPanel widgets bound to that bus's modules, and stores them in strips in display
 * order. updateLayout stacks strips in a column inside a vertical scroll pane.
 */
package blob.meters3;

import blob.strip5.TrackActionRouter;
import blob.binding4.FloatToStringProperty;
import blob.equalizer7.EnableableSource;
import blob.equalizer7.EqualizerModel;
import blob.format.SerialHelper;
import blob.gesture.ActorGroup;
import blob.gesture.SimpleActorGroup;
import blob.channelview.Indicator;
import blob.layout4.ColumnLayout;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.config.Config2;
import blob.rackview.RackPanel;
import blob.rackview.RackPanelList;
import blob.rackview.SlotButtonsPanel;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.scroll.VerticalScrollPane;
import blob.binding7.Slot;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;
import blob.common2.CommonUtil;
import blob.uihints.AndroidMeterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class DashboardPage
        extends Config2 {

    public ChannelGroup stripGroup;

    @Override
    public final void onShow() {

        navigator.setSubtitle("Dashboard");
        navigator.setTitle(null);

        // The router reaches the panels only through the ChannelGroup constructor below, so it is
        // used when the group is built on this call.
        final TrackActionRouter router = new TrackActionRouter(service, service.layerManager, navigator);

        router.spillActive = true;

        if (stripGroup == null) {
            stripGroup = new ChannelGroup(navigator, mixer, router);
        }

        navigator.setOverlay(stripGroup);

    }

    @Override
    public final void onHide() {
        if (stripGroup != null) {
            stripGroup.getRoot();
            // Clearing the field makes the next onShow build a new group instead of reusing this
            // one.
            stripGroup = null;
        }
    }

    public DashboardPage(AndroidMeterView meterView, int id) {
        super(meterView, id);
    }

    /**
     * Widget tree for the dashboard. strips holds every label and panel row in the order they were
     * added, which is also the order updateLayout stacks them in.
     */
    public static final class ChannelGroup
            extends SimpleActorGroup {
        /**
         * Mixed list of TextLabel and RackPanelList entries; updateLayout casts each one to
         * Widget.
         */
        public final ArrayList strips = new ArrayList();
        public final VerticalScrollPane mixer;

        public ChannelGroup(ActivityNavigator navigator, MixerBase<?> mixer, TrackActionRouter router) {
            super(navigator);
            // Inside this constructor the name mixer means the MixerBase parameter, while
            // this.mixer is the scroll pane that receives every label and row.
            this.mixer = new VerticalScrollPane(navigator);

            List<Bus> groups = mixer.model.getBuses();
            // groupByBus maps each bus to its modules; the lookup below casts each value to a List
            // of ProcessorModule.
            HashMap grouped = mixer.model.groupByBus(Arrays.asList(mixer.channels));

            for (Bus group : groups) {

                // skip buses without channels
                final List<ProcessorModule> tracks = (List<ProcessorModule>) grouped.get(group);
                if (tracks.isEmpty()) {
                    continue;
                }

                // one row of 8 panels per chunk, the first row preceded by the bus label
                final int chunkCount = SerialHelper.ceilDiv(tracks.size(), 8);

                int track = 0;
                for (int i = 0; i < chunkCount; i++) {
                    // Only the first row of a bus adds the label, so a bus spread over three rows
                    // shows its label once, above the first row.
                    if (i == 0) {
                        final TextLabel titleBox = new TextLabel(navigator, group.label, 1, 1);
                        strips.add(titleBox);
                        this.mixer.addChild(titleBox);
                    }

                    final RackPanelList panels = new RackPanelList(navigator);
                    RackPanel child = null;
                    for (int rp = 0; rp < 8; rp++) {
                        // Each RackPanel gets the MixerBase parameter, not the scroll pane.
                        child = new RackPanel(mixer, navigator);
                        panels.addChild(child);
                    }

                    // align the row vertically using the metrics of its last panel
                    panels.setPosition(-1.0F, child.getMetrics().y);

                    // hand the router to the panels' level meters
                    for (Object p : panels.children) {
                        RackPanel rp = (RackPanel) p;
                        // Every panel's level meter gets the same router as its host.
                        rp.levelMeter.host = router;
                    }

                    final ArrayList panelList = panels.children;

                    final int packs = ((List) panelList).size();
                    final int channels = ((List) tracks).size();

                    for (int k = 0; k < packs; k++) {
                        // Row i covers modules 8i to 8i+7. With 10 modules, the second row binds
                        // modules 8 and 9 to panels 0 and 1, and the else branch hides panels 2 to
                        // 7.
                        track = i * 8 + k;
                        // bind a module to each panel, hide the panels left over
                        if (track < channels) {
                            final RackPanel panelB = (RackPanel) panelList.get(k);
                            final ProcessorModule logic = tracks.get(track);
                            panelB.visible = true;
                            panelB.levelMeter.bindTrack(logic);
                            panelB.labelBox.setText(logic.toString());
                            final SlotButtonsPanel buttons = panelB.slotButtons;
                            // The mute button is bound only when the module has a main part;
                            // otherwise it is given a null source.
                            buttons.muteButton.bindSource(logic.main != null ? logic.getEnabledSignal(CommonUtil.store) : null);

                            // Gain comes from settingsState.trim and is null when the module has
                            // no settingsState.
                            final Slot<Float> gain = logic.settingsState != null ? logic.settingsState.trim : null;
                            final TextLabel gainLabel = buttons.labelBar;
                            // A channel without a gain slot, EQ, gate or dynamics hides that
                            // indicator (the gain label, and E, G and D of the slot buttons).
                            if (gain != null) {
                                gainLabel.setTextSource(new FloatToStringProperty(gain));
                            } else {
                                gainLabel.visible = false;
                            }

                            final EqualizerModel inputEq = logic.eq1;
                            final Indicator inputEqIndicator = buttons.eqButton;
                            if (inputEq != null) {
                                inputEqIndicator.bindSource(inputEq.getEnabled());
                            } else {
                                inputEqIndicator.visible = false;
                            }

                            final EnableableSource source = logic.gate;
                            final Indicator sourceIndicator = buttons.gainButton;
                            if (source != null) {
                                sourceIndicator.bindSource(source.getEnabled());
                            } else {
                                sourceIndicator.visible = false;
                            }

                            final EnableableSource outputEq = logic.dynamics;
                            final Indicator outputEqIndicator = buttons.dimButton;
                            if (outputEq != null) {
                                outputEqIndicator.bindSource(outputEq.getEnabled());
                            } else {
                                outputEqIndicator.visible = false;
                            }

                        } else {
                            final RackPanel panelC = (RackPanel) panelList.get(k);
                            panelC.visible = false;
                        }
                    }

                    // Added after all of the row's panels are bound, which keeps strips in the
                    // same order as the scroll pane's children.
                    strips.add(panels);
                    this.mixer.addChild(panels);
                }
            }

            addChild(this.mixer);
        }

        @Override
        public final void updateLayout() {
            // A fresh ColumnLayout is built on every layout pass from strips, in their stored
            // order.
            final ColumnLayout rack = new ColumnLayout(Dimens.DEFAULT, 0);
            rack.fill = 1;
            for (Object strip : strips) {
                rack.addChild((Widget) strip);
            }
            rack.asLayout();
            // The column gets the group's x, y and width but an unbounded height of
            // Integer.MAX_VALUE, while the scroll pane below takes the group's actual height.
            rack.setBounds(boundsX, boundsY, boundsWidth, Integer.MAX_VALUE);

            mixer.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }
    }

}

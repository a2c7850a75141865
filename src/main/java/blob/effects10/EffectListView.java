/*
 * Arranges a visualizer, the subclass's effect widgets and a list of channel strip groups, and
 * binds them all to a processor module. updateLayout first flows the visualizer and the visible
 * effects across the width. If that flow alone is taller than the view, every strip switches to
 * edit mode and joins the same flow; otherwise the strips go in a separate row below it. process
 * binds the visualizer, filter list and delay view, and pairs mute groups with strips by index,
 * deferring to a main-thread task when the counts differ.
 */
package blob.effects10;

import blob.battery.RadioPanelView;
import blob.strip5.ChannelStripGroup;
import blob.delay.DelayView;
import blob.dynamics2.MuteGroups;
import blob.eqview.FilterList;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout;
import blob.layout4.FlowLayout2;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.channelview.TaskRunner;
import blob.f0.Dimens;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;

import java.util.ArrayList;

/**
 * Abstract display of a list of effects
 */

public abstract class EffectListView extends EffectBase {

    public final FilterList levelMeter = new FilterList(this.context, 2);

    public final DelayView fader = new DelayView(context);

    /**
     * Paired with mute groups by index in applyChannelStates. Nothing in this class adds to it.
     */
    public final ArrayList<ChannelStripGroup> childViews = new ArrayList<>();
    public final RadioPanelView visualizer = new RadioPanelView(this.context);



    public EffectListView(ActivityNavigator context) {
        super(context);

        addChild(fader);
        addChild(levelMeter);
        addChild(visualizer);


    }


    @Override
    public final void updateLayout() {

        ColumnLayout layout = new ColumnLayout(5 * Dimens.gap, 0);
        layout.alignment = 1;
        float w = boundsWidth;


        Widget[] effects = getChildEffects();
        final FlowLayout sLayout = new FlowLayout(2);

        sLayout.shrinkMode = 1;

        boolean editMode;

        // visualizer
        RadioPanelView vis = this.visualizer;
        if(vis.visible) {
            vis.setAlpha(250 * Dimens.unit);
            sLayout.addChild(vis);
        }

        for(Widget w2 : effects) {
            if(w2.isVisible()) sLayout.addChild(w2);
        }

        sLayout.layoutLines(w);

        // the strips go into the flow when the content does not fit the height
        editMode = sLayout.preferredSize.y > boundsHeight;


        ArrayList<ChannelStripGroup> layouts = this.childViews;


        // A strip is reset and rebound only when its mode flips, so repeated layouts with the same
        // outcome do not rebind channels.
        for(ChannelStripGroup view : layouts) {

            if(view.editMode != editMode) {
                view.editMode = editMode;
                view.reset();
                view.bindChannels(view.channelCallbacks);
                view.invalidate();
            }

        }

        if(editMode) {
            // In edit mode every strip joins the flow, hidden ones included, and the flow is
            // measured again with them.
            for(ChannelStripGroup w2 : layouts) {
                sLayout.addChild(w2);
            }
            sLayout.layoutLines(w);
        }

        layout.addChild(sLayout);



        if(!editMode) {
            FlowLayout2 channels;

            // Preferred widths are summed over all strips, hidden ones included. For example,
            // widths of 120 and 120 in a 300-wide view give 240, so an ExpandLayout is used; a sum
            // of 300 or more switches to a ColumnLayout.
            float sum = 0;
            for(ChannelStripGroup strip : layouts) {
                sum += strip.getMetrics().x;
            }

            if(sum >= w) {
                channels = new ColumnLayout(Dimens.gap, 2);
            }
            else {
                channels = new ExpandLayout(Dimens.gap, 2);
            }
            channels.alignment = 0;
            for(ChannelStripGroup w2 : layouts) {
                if(w2.visible) channels.addChild(w2);
            }

            layout.addChild(channels.asLayout());
        }

        layout.asLayout();
        layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public void process(ProcessorModule source, MixerBase<?> mixer) {
        this.visualizer.binder.bind(source);
        levelMeter.setFilters(source.settingsState);

        final MuteGroups probe = source.modulation;

        ArrayList<ChannelStripGroup> layouts = this.childViews;

        if(probe != null) {
            MuteGroups.GroupInfo[] channelRefs = probe.getGroups();
            // Channels are bound directly only when there is exactly one strip per group.
            // Otherwise the strip list has to change first, and that work is handed to a task run
            // on the main thread.
            if (layouts.size() == channelRefs.length) {
                applyChannelStates(probe, channelRefs);
            } else {
                // update the strips
                new BlockingTask(new TaskRunner(this, channelRefs, probe, 4))
                        .runOnMainThread();
            }
        }
        else {
            for(ChannelStripGroup strip : layouts) {
                strip.visible = false;
            }
        }


        fader.setDelayModel(source.params);
    }

    /**
     * The list must hold at least as many strips as channelRefs, because get(i) throws past its
     * end.
     */
    public final void applyChannelStates(MuteGroups probe, MuteGroups.GroupInfo[] channelRefs) {
        ArrayList<ChannelStripGroup> layouts = this.childViews;
        for(int i = 0; i < channelRefs.length; i++) {
            ChannelStripGroup frame = layouts.get(i);
            frame.bindChannels(probe.getSlots(channelRefs[i].type));
        }
    }




    public abstract Widget[] getChildEffects();

}

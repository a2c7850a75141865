/*
 * Runs the source setup screen over every source group except the first: the user picks a group,
 * then a source in it, and the chosen source is shown in a channel strip. Because the group list
 * is a view that starts at the second group, positions sent to the control store are shifted by
 * one. On entry the panel is created or reused, wired to the same two holders and shown as the
 * overlay. A change of group position updates the store and resets the source; a change of source
 * rebinds the strip.
 */
package blob.routing14;

import blob.control.ControlSink;
import blob.gesture.SimpleActorGroup;
import blob.inputs.RoutingModel;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.uihints.AndroidMeterView;
import blob.config.Config2;
import blob.binding7.Callback;
import blob.routing13.GroupList;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;
import blob.signal.SignalSourceBase;
import blob.inputstrip.ChannelStrip;
import blob.f0.Dimens;
import blob.pref.ValueHolder;

/**
 * Signal source setup.
 * User selects a source group, then a source within it.
 */
public final class SourceRoutingNode extends Config2 implements  Callback<Integer> {
    /**
     * channelIndex is a position in the shortened group list; selectedChannel is a source position
     * inside that group.
     */
    public final ValueHolder channelIndex, selectedChannel;

    public int lastChannel;

    public SourceSetupPanel panel;
    public GroupList<SignalSource> routes;

    public SourceRoutingNode(final AndroidMeterView context) {
        super(context, 100);

        channelIndex = new ValueHolder<Integer>(0);
        selectedChannel = new ValueHolder<Integer>(0);
        lastChannel = -1;
        channelIndex.addListener(this);
    }

    @Override
    public final void onEnter() {
        navigator.setSubtitle("Routing");
        navigator.setTitle("Source Setup");

        final RoutingModel rm = (RoutingModel) mixer.document.findChildContainer("routing");
        final int size = rm.sourceGroups.groups.size();
        // the first group is left out
        GroupList<SignalSource> _groups = new GroupList<SignalSource>();
        // subList returns a view, so position i here is position i + 1 in the full list; for
        // example, cursor 0 means the model's second group.
        _groups.groups = rm.sourceGroups.groups.subList(1, size);
        routes = _groups;

        if(null == panel) {
            panel = new SourceSetupPanel(navigator);
        }

        panel.routes = routes;
        panel.channelOutput = selectedChannel;
        panel.channelInput = channelIndex;

        // The panel's dispose removes this listener, so onEnter must have set channelOutput before
        // the panel is disposed.
        selectedChannel.addListener(panel);

        panel.sourceMixer.bindSource(_groups, channelIndex, selectedChannel);

        onValueChanged((Integer) channelIndex.value, null);

        navigator.setOverlay(panel);
    }

    @Override
    public final void onLeave() {
        if(null != context) {
            final ControlSink c = mixer.engine.getStore();
            if(-1 != lastChannel) {
                // The +1 turns the shortened-list position back into the full-list position.
                c.setGroups(4096, lastChannel + 1);
            }

            if(null != panel) {
                panel.dispose();
                panel = null;
            }
        }
    }

    @Override
    public final void onValueChanged(final Integer value, final Object source) {
        final ControlSink c = mixer.engine.getStore();
        if(-1 != lastChannel) {
            c.setGroups(4096, lastChannel + 1);
        }
        lastChannel = value;

        // Resets to the first source rather than -1, so the strip shows the new group's first
        // source straight away.
        selectedChannel.set(0, null);
        c.setSelection(4096,
                value + 1, routes.getGroup(value).id);
    }

    /**
     * Shows current configuration
     */
    public static final class SourceSetupPanel extends SimpleActorGroup implements Callback {
        public final ChannelStrip gainControl;
        public final SignalSourceBase sourceMixer;

        public GroupList<SignalSource> routes;
        public ValueHolder channelOutput, channelInput;

        public SourceSetupPanel(final ActivityNavigator navigator) {
            super(navigator);
            sourceMixer = new SignalSourceBase(context, true);
            gainControl = new ChannelStrip(context);
            addChild(sourceMixer);
            addChild(gainControl);
            // The strip starts hidden.
            gainControl.visible = false;
        }

        @Override
        public final void updateLayout() {
            final BorderLayout topGrid = new BorderLayout(Dimens.standardGap);
            topGrid.centerChild = sourceMixer;

            final ExpandLayout gainScale =
                    new ExpandLayout(Dimens.standardGap, 0);

            gainScale.fill = 1;
            gainScale.add(gainControl);
            gainScale.pack();
            topGrid.rightChild = gainScale;
            topGrid.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }

        // selected source changed
        @Override
        public final void onValueChanged(final Object value, final Object source) {
            // The index is a position in the group at the current cursor; -1 is ignored.
            final Integer index = (Integer) value;
            if(index == -1) return;

            final SignalGroup sg = routes.getGroup(
                    (Integer) channelInput.value);
            // The strip drops its previous binding before being bound to the new group and source.
            gainControl.dispose();
            gainControl.bindNode(sg, (SignalSource) sg.entries.get(index));
        }

        @Override
        public final void dispose() {
            // Removes the listener that SourceRoutingNode.onEnter added before the superclass
            // tears down the children.
            channelOutput.removeListener(this);
            super.dispose();
        }
    }
}

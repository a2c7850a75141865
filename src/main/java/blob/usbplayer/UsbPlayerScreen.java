/*
 * Config screen for the USB player: onEnter builds or reuses a UsbRouteGraph, binds its meters to
 * the player's two channels, its source selectors to the first two usbOut routing children and its
 * trim and mode controls to player parameters, then shows it as the navigator's overlay. The
 * graph's updateLayout places two source columns side by side and a meter, trim and mode area on
 * the right. onExit disposes the graph, so the next onEnter builds a new one.
 */
package blob.usbplayer;

import blob.config.Config2;
import blob.dynamics2.ParamKeys;
import blob.gesture.SimpleActorGroup;
import blob.dial.BarKnob;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixer14.StringList;
import blob.controls5.BaseListView;
import blob.controls5.PeqBandControl;
import blob.meter4.PeakMeter;
import blob.mixsession.MixerBase;
import blob.model.Node2;
import blob.outputs.AbstractOutputRouting;
import blob.outputs.LabelSource;
import blob.outputs.OutputRouting;
import blob.overlay.Overlay;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;
import blob.send.ChannelSend;
import blob.channelstrip4.ChannelStripBase;
import blob.f0.Dimens;
import blob.shapes.StyledArea;
import blob.textlabel.TextLabel;
import blob.surface.PaflFactory;
import blob.busview.UsbPlayer;
import blob.uihints.AndroidMeterView;

import java.util.ArrayList;
import java.util.List;

public final class UsbPlayerScreen extends Config2 {
    /**
     * Overlay holding two source rows, each a selector pair with a bus area, plus two peak meters,
     * two trim knobs and a mode selector; it only builds and lays out widgets, and UsbPlayerScreen
     * binds them.
     */
    public static final class UsbRouteGraph extends SimpleActorGroup {

        public final StringList gainLeft = new StringList(context);
        public final StringList gainRight = new StringList(context);
        public final StringList sendLeft = new StringList(context);
        public final StringList sendRight = new StringList(context);
        public final BaseListView trimKnob = new BaseListView(context);
        public final BarKnob trimLeft = new BarKnob(context);
        public final BarKnob trimRight = new BarKnob(context);
        public final TextLabel sourceLeft = new TextLabel(context, "Source L", 0, 1);
        public final TextLabel sourceRight = new TextLabel(context, "Source R", 0, 1);
        public final TextLabel labelTrimKnob;
        public final StyledArea leftBus;
        public final StyledArea rightBus;
        public final MixerBase<?> host;
        public final OutputRouting routing;
        public final PeakMeter leftMixer;
        public final PeakMeter rightMixer;

        /**
         * Builds every widget before layout: meters and bus areas come first, then the two left
         * selectors are filled by ChannelStripBase.createStrips from one shared pins array from
         * createChoices, and the two right lists both get the routing's pin labels as band data.
         * Child order follows the addChild calls.
         */
        public UsbRouteGraph(MixerBase mixer, final ActivityNavigator navigation) {
            super(navigation);
            labelTrimKnob = new TextLabel(context, "Modes", 0, 1);
            leftBus = new StyledArea(context);
            rightBus = new StyledArea(context);
            host = mixer;

            // The routing node is looked up by the name outRouting in the mixer's document and
            // cast, so it must be an OutputRouting.
            routing = (OutputRouting) mixer.document.getChild("outRouting");
            leftMixer = new PeakMeter(mixer, navigation);
            LabelSource labels = routing;
            rightMixer = new PeakMeter(mixer, navigation);
            addChild(leftMixer);
            addChild(rightMixer);

            addChild(leftBus);
            addChild(rightBus);
            addChild(trimKnob);
            addChild(sourceLeft);
            addChild(sourceRight);
            addChild(labelTrimKnob);
            addChild(trimLeft);
            addChild(trimRight);

            SignalSource[] pins = ((OutputRouting) labels).createChoices(mixer);
            ChannelStripBase.createStrips(navigation, gainLeft, pins, mixer);
            addChild(gainLeft);

            String[] jackNames = labels.getPinLabels();
            gainRight.setData(PeqBandControl.toBandArray(jackNames));
            addChild(gainRight);

            ChannelStripBase.createStrips(navigation, sendLeft, pins, mixer);
            addChild(sendLeft);

            sendRight.setData(PeqBandControl.toBandArray(jackNames));
            addChild(sendRight);

        }

        @Override
        public final void updateLayout() {
            DistributedLayout content = new DistributedLayout(1);

            // Left source: label above the padded selectors, next to the bus area
            BorderLayout left = new BorderLayout(Dimens.unit);
            left.centerChild = gainLeft;
            left.rightChild = gainRight;
            ArrayList<Object> leftCells = new ArrayList<>();
            float leftGap = Dimens.unit;
            leftCells.add(left);
            ColumnLayout leftColumn = new ColumnLayout(0.0F, 0);
            leftColumn.alignment = 2;
            leftColumn.alignment = 0;
            TextLabel leftLabel = sourceLeft;
            if (leftLabel != null) {
                // The label is padded with no bottom gap so it sits directly above its selector
                // block.
                PaddingLayout label = PaflFactory.createFader(leftLabel, 0.0F);
                label.bottom = 0.0F;
                label.asLayout();
                leftColumn.addChild(label);
            }
            Overlay leftCell = (Overlay) leftCells.get(0);
            PaddingLayout leftPadded = new PaddingLayout(leftCell);
            leftPadded.setPadding(leftGap);
            leftPadded.asLayout();
            leftColumn.addChild(new SplitLayout(leftPadded, leftBus));
            leftColumn.asLayout();
            float leftWidth = leftColumn.size.x;
            // Each source column takes weight .5, so the two split the content width equally.
            content.addChild(leftColumn, .5f);

            // Right source, built the same way
            BorderLayout right = new BorderLayout(Dimens.unit);
            right.centerChild = sendLeft;
            right.rightChild = sendRight;
            ArrayList<Object> rightCells = new ArrayList<>();
            float rightGap = Dimens.unit;
            rightCells.add(right);
            ColumnLayout rightColumn = new ColumnLayout(0.0F, 0);
            rightColumn.alignment = 2;
            rightColumn.alignment = 0;
            TextLabel rightLabel = sourceRight;
            if (rightLabel != null) {
                PaddingLayout label = PaflFactory.createFader(rightLabel, 0.0F);
                label.bottom = 0.0F;
                label.asLayout();
                rightColumn.addChild(label);
            }
            Overlay rightCell = (Overlay) rightCells.get(0);
            PaddingLayout rightPadded = new PaddingLayout(rightCell);
            rightPadded.setPadding(rightGap);
            rightPadded.asLayout();
            rightColumn.addChild(new SplitLayout(rightPadded, rightBus));
            rightColumn.asLayout();
            float rightWidth = rightColumn.size.x;
            content.addChild(rightColumn, .5f);

            BorderLayout root = new BorderLayout(Dimens.unit);
            content.asLayout();
            root.centerChild = content;

            ExpandLayout r = new ExpandLayout(Dimens.unit, 0);
            ExpandLayout faders = new ExpandLayout(Dimens.unit, 0);
            faders.addChild(leftMixer);
            faders.addChild(rightMixer);
            faders.asLayout();
            // Meter height is forced after their layout to 70% of this graph's height, for example
            // 280 when boundsHeight is 400.
            faders.size.y = boundsHeight * .7f;
            ExpandLayout b = new ExpandLayout(Dimens.unit, 0);
            b.addChild(trimLeft);
            b.addChild(trimRight);
            // The right area stacks meters over the trim knobs, beside a column with the Modes
            // label and the mode knob.
            ColumnLayout c = new ColumnLayout(Dimens.unit, 0);
            c.addChild(faders);
            b.asLayout();
            c.addChild(b);
            c.asLayout();
            r.addChild(c);
            ColumnLayout knob = new ColumnLayout(Dimens.unit, 0);
            knob.addChild(labelTrimKnob);
            knob.addChild(trimKnob);
            knob.asLayout();
            r.addChild(knob);
            r.asLayout();
            root.rightChild = r;
            // Applies the built tree to this graph's full bounds.
            root.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

        }

    }

    /**
     * Built on the first onEnter and set to null by onExit.
     */
    public UsbRouteGraph graph;

    public UsbPlayerScreen(AndroidMeterView v) {
        super(v, 119);
    }

    @Override
    public final void onEnter() {
        navigator.setSubtitle("USB Player");
        navigator.setTitle("Config");

        UsbRouteGraph g = graph;
        if (g == null) {
            g = graph = new UsbRouteGraph(mixer, navigator);
        }
        // A background resync of the console is started before the meters and routing values
        // below are read.
        mixer.engine.getTimer().restart(true);
        // The player is taken as meters[0] of the host mixer; its first two channels feed the left
        // and right meters.
        UsbPlayer player = (UsbPlayer) g.host.meters[0];
        ChannelSend[] outputs = player.getChannels();
        g.leftMixer.setSource(outputs[0]);
        g.rightMixer.setSource(outputs[1]);

        // usbOut child 0 drives the gain selectors and child 1 the send selectors, each reading
        // the SRC and TAP keys.
        List<Node2> r = g.routing.getChild("usbOut").getChildren();
        g.gainLeft.setSelection(r.get(0).getTyped(ParamKeys.GroupKeys.SRC));
        g.gainRight.setSelection(r.get(0).getTyped(ParamKeys.StereoKeys.TAP));
        g.sendLeft.setSelection(r.get(1).getTyped(ParamKeys.GroupKeys.SRC));
        g.sendRight.setSelection(r.get(1).getTyped(ParamKeys.StereoKeys.TAP));


        g.trimLeft.bindModelNamed("Trim L", player.gainLeft);
        g.trimRight.bindModelNamed("Trim R", player.gainRight);
        // The mode knob offers two bands, Single and Folder, bound to player.autoPlay.
        g.trimKnob.bindSourceWithBands(player.autoPlay, PeqBandControl.toBandArray(new String[] {"Single", "Folder"}));

        navigator.setOverlay(g);
    }

    @Override
    public final void onExit() {
        UsbRouteGraph g = graph;
        if (g != null) {
            g.dispose();
            graph = null;
        }
    }
}

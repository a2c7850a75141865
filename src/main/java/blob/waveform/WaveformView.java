/*
 * Builds a channel view from a name label, a peak meter, a ruler knob, a cursor button, a waveform
 * list, a destination panel and three styled areas, then arranges them in updateLayout. The
 * channels array is set from outside and must be non-null before updateLayout, because the loop
 * iterates over it. updateLayout nests the widgets in expand, column, padding and split layouts,
 * places the whole group beside the name label, and stores the resulting preferred height in
 * position.y.
 */
package blob.waveform;

import blob.shapes.StyledArea;
import blob.strip5.SoloButton.OnOffSoloButton;
import blob.overlay.Overlay;
import blob.surface.PaflFactory;
import blob.gesture.SimpleActorGroup;
import blob.dial.BarKnob;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.LayoutBox;
import blob.layout4.PaddingLayout;
import blob.layout4.PairLayout;
import blob.layout4.SplitLayout;
import blob.controls5.BaseListView;
import blob.meter4.PeakMeter;
import blob.mixer28.AbstractMixerScreen;
import blob.ui.PanelLayout;
import blob.screen.ActivityNavigator;
import blob.scroll.VerticalScrollPane;
import blob.tabs.FixedBox;
import blob.f0.Dimens;
import blob.mixsession.MixerBase;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.List;

public final class WaveformView extends SimpleActorGroup {
    public final TextLabel nameLabel;
    public final BarKnob ruler;
    public final PeakMeter channelMixer;
    public ChannelWaveform[] channels;

    /**
     * Creates and adds every child once. Both position values start at -1, and updateLayout later
     * overwrites position.y.
     */
    public WaveformView(ActivityNavigator navigator, String name) {
        super(navigator);
        AbstractMixerScreen screen = navigator.app.context;
        MixerBase surface = navigator.app.config.currentSession;
        ruler = new BarKnob(context);
        cursor = new OnOffSoloButton(context);

        waveformLabel = new TextLabel(context, "Waveform");
        waveform = new BaseListView(context, "Waveform");
        destination = new DestinationPanel(context);
        levelOut = new StyledArea(context);
        levelMid = new StyledArea(context);
        levelIn = new StyledArea(context);
        channelMixer = new PeakMeter(surface, navigator);
        nameLabel = new TextLabel(navigator, name);
        addChild(levelIn);
        addChild(levelMid);
        addChild(levelOut);
        addChild(nameLabel);
        addChild(waveformLabel);
        addChild(waveform);
        addChild(cursor);
        addChild(destination);
        addChild(channelMixer);
        addChild(ruler);
        position.x = -1;
        position.y = -1;
    }

    /**
     * Lays its body out from the items list, not from the scroll pane set as content, so widgets
     * must be added to items to appear.
     */
    public static final class DestinationPanel extends PanelLayout {
        public final ArrayList<Widget> items = new ArrayList<>();

        public DestinationPanel(ActivityNavigator n) {
            super(n, "Destination", true);
            VerticalScrollPane sp = new VerticalScrollPane(n);
            addChild(content = sp);
        }

        @Override
        public final List<? extends Widget> getBodyChildren() {
            return items;
        }
    }

    /**
     * Builds one horizontal run: the meter, a column with the cursor and ruler, a spacer, the
     * channels over levelMid, a spacer, and the captioned waveform over levelOut.
     */
    @Override
    public final void updateLayout() {
        ExpandLayout expandLayout = new ExpandLayout(Dimens.gap, 0);

        float channelSliderHeight = Dimens.unit * 50f;
        // The meter's y is set to 50 units before it is wrapped, and the meter padding's right and
        // left2 sides are set to zero.
        channelMixer.position.y = channelSliderHeight;
        PaddingLayout meterLayout = new PaddingLayout(channelMixer);
        meterLayout.right = 0;
        meterLayout.left2 = 0;
        meterLayout.asLayout();
        expandLayout.addChild(meterLayout);
        final ColumnLayout marks = new ColumnLayout(Dimens.gap, 0);
        marks.addChild(cursor);
        marks.addChild(ruler);
        marks.asLayout();
        expandLayout.addChild(marks);

        // Each spacer is a FixedBox two gaps wide, separating the control column from the channels
        // and the channels from the waveform.
        expandLayout.addChild(new FixedBox(context, Dimens.gap * 2));

        final ExpandLayout channelsExpand = new ExpandLayout(Dimens.gap, 0);
        for (ChannelWaveform channel : channels)
            channelsExpand.addChild(channel);
        channelsExpand.asLayout();
        PaddingLayout channelsPadding = new PaddingLayout(channelsExpand);
        channelsPadding.asLayout();
        // Each SplitLayout pairs a padded block with a styled area: levelMid for the channels and
        // levelOut for the waveform.
        expandLayout.addChild(new SplitLayout(channelsPadding, levelMid));

        expandLayout.addChild(new FixedBox(context, Dimens.gap * 2));

        ColumnLayout split = new ColumnLayout(0, 0);
        split.alignment = 2;
        split.fill = 0;
        if (waveformLabel != null) {
            PaddingLayout caption = PaflFactory.createFader(waveformLabel, 0);
            caption.bottom = 0;
            caption.asLayout();
            split.addChild(caption);
        }
        PaddingLayout waveformPadding = new PaddingLayout(waveform);
        waveformPadding.setPadding(Dimens.gap);
        waveformPadding.asLayout();
        final SplitLayout splitLayout = new SplitLayout(waveformPadding, levelOut);
        split.addChild(splitLayout);
        split.asLayout();
        expandLayout.addChild(split);
        BorderLayout combine = new BorderLayout(Dimens.gap);
        combine.overflowMode = 1;
        expandLayout.asLayout();
        combine.leftChild = expandLayout;
        // The destination panel is added as the center, with a minimum width, only while it is
        // visible. Otherwise the combined layout holds just the expand row.
        if (destination.visible) {
            combine.minWidth = Dimens.padding;
            combine.centerChild = destination;
        }
        final PairLayout pairLayout = new PairLayout(nameLabel, levelIn, combine);
        // Bounds go on the pair's layout box first. Then the border's height is measured and the
        // pair re-laid out, so preferredSize.y is read from the final pass.
        LayoutBox lb = pairLayout.asLayout();
        ((Overlay) lb).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        combine.measureHeight();
        pairLayout.asLayout();
        float prefHeight = pairLayout.preferredSize.y;
        this.position.y = prefHeight;
    }

    /**
     * Lays out a scope knob and a levels button in a column. The button is left out of the layout
     * while it is invisible, but it stays a child.
     */
    public static final class ChannelWaveform extends SimpleActorGroup {
        public final BarKnob channelScope;

        public final OnOffSoloButton channelLevels;

        public ChannelWaveform(ActivityNavigator navigator) {
            super(navigator);
            channelScope = new BarKnob(context);
            channelLevels = new OnOffSoloButton(context);
            addChild(channelScope);
            addChild(channelLevels);
        }

        @Override
        public final Overlay createDrawable() {
            ColumnLayout row = new ColumnLayout(Dimens.gap, 0);
            row.addChild(channelScope);
            if (channelLevels.visible) {
                row.addChild(channelLevels);
            }
            row.asLayout();
            return row;
        }
    }


    public final TextLabel waveformLabel;
    public final BaseListView waveform;

    public final OnOffSoloButton cursor;

    public final DestinationPanel destination;
    public final StyledArea levelOut;
    public final StyledArea levelMid;
    public final StyledArea levelIn;
}

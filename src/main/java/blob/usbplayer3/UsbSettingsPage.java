/*
 * Settings page for USB playback routing. SettingsLayout builds source and tap selectors for the
 * left and right channels plus a play mode selector, and show loads the current values into them.
 * The layout is built lazily and disposed by hide, so every show after a hide reruns the routing
 * lookup. Values come from the first two usbRecPorts entries of the outRouting container and from
 * the first transport source.
 */
package blob.usbplayer3;

import blob.mixsession.MixerBase;
import blob.f0.Dimens;
import blob.routing20.RoutingPorts;
import blob.uihints.AndroidMeterView;
import blob.channelstrip4.ChannelStripBase;
import blob.mixer28.AbstractMixerScreen;
import blob.dynamics2.ParamKeys;
import blob.textlabel.TextLabel;
import blob.usbplayer2.UsbPlayer;
import blob.mixer14.StringList;
import blob.host.LauncherDelegate;
import blob.gesture.SimpleActorGroup;
import blob.transport2.TransportSource;
import blob.config.Config2;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.controls5.BaseListView;
import blob.controls5.PeqBandControl;

public final class UsbSettingsPage extends Config2 {
    public UsbSettingsPage(AndroidMeterView view, int type) {
        super(view, type);
    }

    /**
     * Fixed arrangement of a left column, a right column and a modes column, where both sides
     * offer the same choice lists.
     */
    public static final class SettingsLayout extends SimpleActorGroup {
        public final StringList leftSourceA = new StringList(context);
        public final StringList leftSourceB = new StringList(context);
        public final StringList rightSourceA = new StringList(context);
        public final StringList rightSourceB = new StringList(context);
        public final BaseListView modeSelector = new BaseListView(context);
        public final TextLabel sourceLeftLabel = new TextLabel(context, "Source L", 0, 1);
        public final TextLabel sourceRightLabel = new TextLabel(context, "Source R", 0, 1);
        public final TextLabel modesLabel = new TextLabel(context, "Modes", 0, 1);
        public final StyledArea leftArrow = new StyledArea(context);
        public final StyledArea rightArrow = new StyledArea(context);
        /**
         * Routing container found by name in the session document; show reads its recording ports.
         */
        public final RoutingPorts outRouting;

        public SettingsLayout(ActivityNavigator navigator) {
            super(navigator);

            final LauncherDelegate app3 = navigator.app;
            final AbstractMixerScreen scr = (AbstractMixerScreen) app3.context;
            final MixerBase m2 = app3.config.currentSession;

            // The lookup result is cast directly, so the session document must hold an
            // "outRouting" container of type RoutingPorts.
            outRouting  =(RoutingPorts) m2.document.findChildContainer("outRouting");
            SignalSource[] srcA = outRouting.buildPortList(m2, false);
            ChannelStripBase.createStrips(navigator, leftSourceA, srcA, m2);
            final String[] bandsA = outRouting.getPinLabels();
            leftSourceB.setData(PeqBandControl.toBandArray(bandsA));

            // The right side reuses the left side's port list and pin labels, so both channels
            // always offer identical choices.
            ChannelStripBase.createStrips(navigator, rightSourceA, srcA, m2);
            rightSourceB.setData(PeqBandControl.toBandArray(bandsA));

            addChild(leftArrow);
            addChild(rightArrow);
            addChild(sourceLeftLabel);
            addChild(sourceRightLabel);

            addChild(leftSourceA);
            addChild(rightSourceA);
            addChild(leftSourceB);
            addChild(rightSourceB);
            addChild(modesLabel);
            addChild(modeSelector);
        }

        @Override
        public void updateLayout() {
            final float pad = Dimens.padding;
            final float halfPad = Dimens.unitWidth;
            final float pad2 = halfPad * 2.0f;
            final float kw = Dimens.itemHeight;
            final float labelHeight = Dimens.rowHeight * 0.75f;
            final float columns = 7;
            final float totalWidth = boundsWidth;
            final float totalHeight = boundsHeight;
            // Seven equal knob widths share the space left after seven pads, three pad2 gaps and
            // one halfPad. For example, width 770 with pad 10 and halfPad 20 gives (770 - 210) / 7
            // = 80.
            final float knobWidth2 = (totalWidth - (pad * columns + (pad2 * 2.0f + pad2) + halfPad)) / columns;
            // Height left under the label after three pads. For example, height 300 with a 30
            // label and pad 10 gives 240.
            final float knobHeight = totalHeight - 3.0f * pad - labelHeight;

            final float colWidth = pad2 + halfPad + knobWidth2;
            // With the example numbers, colWidth is 140 and each arrow box is 160 by 260. The box
            // starts one pad up and left of its source list so that it frames the whole column.
            final float arrW = colWidth + 2.0f * pad;
            final float arrH = 2.0f * pad + knobHeight;
            // horizontal step from a source list to its tap list, and from a tap list to the next column
            final float listStep = pad2 + knobWidth2;
            // Each side column advances listStep + bandStep, which is 120 + 100 = 220 in the
            // example. The three columns then start at boundsX + 10, + 230 and + 450.
            final float bandStep = knobWidth2 + halfPad;

            float xp = boundsX + pad;
            float yp = boundsY + pad;

            sourceLeftLabel.setBounds(xp, yp, colWidth, labelHeight);
            yp += labelHeight;
            leftArrow.setBounds(xp - pad, yp - pad, arrW, arrH);
            // The source list is pad2 wide and the tap list halfPad wide; the knob width only sets
            // the gap between them.
            leftSourceA.setBounds(xp, yp, pad2, knobHeight);
            xp += listStep;
            leftSourceB.setBounds(xp, yp, halfPad, knobHeight);
            xp += bandStep;

            // Each column restarts at the top, so all three labels share one row.
            yp = boundsY + pad;
            sourceRightLabel.setBounds(xp, yp, colWidth, labelHeight);
            yp += labelHeight;
            rightArrow.setBounds(xp - pad, yp - pad, arrW, arrH);
            rightSourceA.setBounds(xp, yp, pad2, knobHeight);
            xp += listStep;
            rightSourceB.setBounds(xp, yp, halfPad, knobHeight);
            xp += bandStep;

            yp = boundsY + pad;
            modesLabel.setBounds(xp, yp, halfPad, labelHeight);
            // The mode selector sits directly below its label and is one item tall.
            modeSelector.setBounds(xp, yp + labelHeight, halfPad, kw);
        }
    }

    @Override
    public final void show() {
        navigator.setTitle("USB Player");
        navigator.setSubtitle("Config");
        // The layout is reused across shows until hide disposes it.
        if (state == null) {
            state = new SettingsLayout(navigator);
        }

        RoutingPorts usbRouting = state.outRouting;
        final TransportSource[] recPlayers = mixer.meters;

        // Without transport sources the selectors keep their defaults, but the layout is still
        // shown. Otherwise index 0 of usbRecPorts feeds the left column and index 1 the right, so
        // at least two ports are needed.
        if (recPlayers.length != 0) {
            state.leftSourceA.setSelection(usbRouting.usbRecPorts[0].getTyped(ParamKeys.SourceKeys.SRC));
            state.leftSourceB.setSelection(usbRouting.usbRecPorts[0].getTyped(ParamKeys.StereoKeys.TAP));

            state.rightSourceA.setSelection(usbRouting.usbRecPorts[1].getTyped(ParamKeys.SourceKeys.SRC));
            state.rightSourceB.setSelection(usbRouting.usbRecPorts[1].getTyped(ParamKeys.StereoKeys.TAP));

            // The first source must be a UsbPlayer or the cast throws ClassCastException. Its
            // playNextFlag is bound to a two-choice selector.
            final UsbPlayer player = (UsbPlayer) recPlayers[0];
            state.modeSelector.bindSourceWithBands(player.playNextFlag, PeqBandControl.toBandArray(new String[]{"Single", "Folder"}));
        }

        navigator.setContent(state);
    }

    @Override
    public final void hide() {
        // Clearing state forces the next show to rebuild the layout and look up the routing again.
        if (state != null) {
            state.dispose();
            state = null;
        }
    }

    public SettingsLayout state;
}

/*
 * Shows the channel safes of a show as toggle buttons in three labelled rows, each button tied to
 * one bit of an integer slot in the show's cueList parameters. The screen sets its title, and the
 * base build creates and reuses the nested view. The view's constructor makes the labels and
 * button arrays and binds each button. arrange rebuilds the row layouts from those buttons on
 * every call, and resetSafes writes zero into the four slots the buttons are bound to.
 */
package blob.callbacks;

import blob.uihints.AndroidMeterView;
import blob.binding7.Slot;
import blob.binding4.BitFlagProperty;
import blob.strip5.SoloButton;
import blob.handlers.ParamFactory;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.ExpandLayout;
import blob.screen.ActivityNavigator;
import blob.show.ShowController;
import blob.show.ShowParams;
import blob.f0.Dimens;
import blob.textlabel.TextLabel;

public final class ChannelSafesScreen extends SafesScreenBase
{
    public ChannelSafesScreen(AndroidMeterView meterView, int screenId) {
        super(meterView, screenId);
    }

    @Override
    public final void build()
    {
        // The title must be set before super.build(), which sets the subtitle and may return early
        // through reload when the mixer's sends are not a ShowController.
        navigator.setTitle("Channel Safes");
        super.build();
    }

    @Override
    public final SafesViewBase createView(ShowController show) {
        // The base build calls this only while no view exists, so one view is reused until dispose
        // clears it.
        return new ChannelSafesView(navigator, show);
    }

    public static final class ChannelSafesView extends SafesViewBase
    {
        /**
         * Its inputs, mxSends, mxBuses and console slots each hold the integer whose bits the
         * buttons of one group are bound to.
         */
        public final ShowParams safeGroups;
        public final SoloButton[] inputStrips;
        public final SoloButton[] mixStrips;
        public final SoloButton[] mtxStrips;
        public final SoloButton[] outStrips;
        public final TextLabel consoleLabel;
        public final TextLabel inputChannelsLabel;
        public final TextLabel mixBusesLabel;

        public ChannelSafesView(ActivityNavigator navigator, ShowController show)
        {
            super(navigator);

            inputChannelsLabel = new TextLabel(context, "Input Channels");
            mixBusesLabel = new TextLabel(context, "Mix Buses");
            consoleLabel = new TextLabel(context, "Console");

            // The array sizes set how many buttons each loop makes, so they must not exceed the
            // label arrays below: 8 input labels, 8 matrix labels and 4 output labels.
            inputStrips = new SoloButton[8];
            mixStrips = new SoloButton[16];
            mtxStrips = new SoloButton[8];
            outStrips = new SoloButton[4];

            safeGroups = show.cueList;

            addChild(inputChannelsLabel);
            addChild(mixBusesLabel);
            addChild(consoleLabel);

            String[] inputLabels = {
                "Preamp",
                "Config",
                "EQ",
                "Gate/Comp",
                "Insert",
                "Groups",
                "Fader/Pan",
                "Mute"
            };

            for(int i = 0; i < inputStrips.length; i++)
            {
                String label = inputLabels[i];
                SoloButton btn = new SoloButton(navigator, label);

                Slot<Integer> binding = safeGroups.inputs;
                // Button i is bound through a BitFlagProperty with mask 1 << i on the shared
                // inputs slot, giving mask 1 for Preamp, 2 for Config and so on up to 128 for
                // Mute.
                btn.bindStateAndShow(new BitFlagProperty(1 << i, binding), true);

                addChild(btn);
                inputStrips[i] = btn;
            }

            int nextIndex;
            // appendSum writes the label text into builder, and its return value becomes the next
            // index, so both the step and the label come from that one call.
            for(int mixIndex = 0; mixIndex < mixStrips.length; mixIndex = nextIndex)
            {
                StringBuilder builder = new StringBuilder("Mix ");
                nextIndex = ParamFactory.appendSum(mixIndex, 1, builder, " Send");
                String label = builder.toString();

                SoloButton btn = new SoloButton(navigator, label);

                Slot<Integer> binding = safeGroups.mxSends;
                // The mask is 1 << mixIndex on the mxSends slot; with 16 slots the highest index
                // is 15, so the mask stays well inside an int.
                btn.bindStateAndShow(new BitFlagProperty(1 << mixIndex, binding), true);

                addChild(btn);
                mixStrips[mixIndex] = btn;
            }

            String[] mtxLabels = {
                "Mtx Sends",
                "Config",
                "EQ",
                "Comp",
                "Insert",
                "Groups",
                "Fader/Pan",
                "Mute"
            };

            for(int i = 0; i < mtxStrips.length; i++)
            {
                String label = mtxLabels[i];
                SoloButton btn = new SoloButton(navigator, label);

                Slot<Integer> binding = safeGroups.mxBuses;
                // The matrix buttons write into mxBuses, and arrange places them in the row
                // labelled Mix Buses.
                btn.bindStateAndShow(new BitFlagProperty(1 << i, binding), true);

                addChild(btn);
                mtxStrips[i] = btn;
            }

            String[] outLabels = {
                "Config",
                "Solo",
                "Routing",
                "Out Patch"
            };

            for(int i = 0; i < outStrips.length; i++)
            {
                String label = outLabels[i];
                SoloButton btn = new SoloButton(navigator, label);

                Slot<Integer> binding = safeGroups.console;
                // The four output buttons use bits 0 to 3 of the console slot, which are masks 1,
                // 2, 4 and 8, and they appear in the Console row.
                btn.bindStateAndShow(new BitFlagProperty(1 << i, binding), true);

                addChild(btn);
                outStrips[i] = btn;
            }
        }

        @Override
        public final void arrange(float x, float y, float width, float height)
        {
            // The layout objects are created fresh on each call and are not kept in fields.
            float unit = Dimens.unit;

            DistributedLayout panel = new DistributedLayout(1);

            BorderLayout inputRow = new BorderLayout(unit);
            inputRow.leftChild = inputChannelsLabel;

            // The Input Channels row holds two columns side by side: the input buttons on the left
            // and the mix send buttons on the right.
            ExpandLayout inputPairs = new ExpandLayout(unit, 2);
            inputPairs.alignment = 1;

            ColumnLayout leftGroup = new ColumnLayout(unit, 0);
            leftGroup.alignment = 1;
            for(SoloButton b : inputStrips) {
                leftGroup.addChild(b);
            }
            leftGroup.asLayout();
            inputPairs.addChild(leftGroup);

            ColumnLayout rightGroup = new ColumnLayout(unit, 0);
            rightGroup.alignment = 1;
            for(SoloButton b : mixStrips) {
                rightGroup.addChild(b);
            }
            rightGroup.asLayout();
            inputPairs.addChild(rightGroup);

            inputPairs.asLayout();
            inputRow.centerChild = inputPairs;
            // The input row gets weight 2.0, against 1.0 for each of the other two rows.
            panel.addChild(inputRow, 2.0F);

            BorderLayout busRow = new BorderLayout(unit);
            busRow.leftChild = mixBusesLabel;

            ColumnLayout busButtons = new ColumnLayout(unit, 0);
            busButtons.alignment = 1;
            for(SoloButton b : mtxStrips) {
                busButtons.addChild(b);
            }
            busButtons.asLayout();
            busRow.centerChild = busButtons;
            panel.addChild(busRow, 1.0F);

            BorderLayout consoleRow = new BorderLayout(unit);
            consoleRow.leftChild = consoleLabel;

            ColumnLayout consolePairs = new ColumnLayout(unit, 0);
            consolePairs.alignment = 1;
            for(SoloButton b : outStrips) {
                consolePairs.addChild(b);
            }
            consolePairs.asLayout();
            consoleRow.centerChild = consolePairs;
            panel.addChild(consoleRow, 1.0F);

            panel.setBounds(x, y, width, height);
        }

        @Override
        public final void resetSafes()
        {
            ShowParams groups = safeGroups;

            Slot<Integer> input = groups.inputs;
            // Writing 0 clears every bit that the buttons' masks test. The view itself is passed
            // as the second argument of each set call.
            input.set(Integer.valueOf(0), this);

            Slot<Integer> mix = groups.mxSends;
            mix.set(Integer.valueOf(0), this);

            Slot<Integer> mtx = groups.mxBuses;
            mtx.set(Integer.valueOf(0), this);

            Slot<Integer> out = groups.console;
            out.set(Integer.valueOf(0), this);
        }
    }
}

/*
 * Shows per-channel safes through one multi-channel panel, which receives one gate per mixer
 * channel. Each gate is one bit in one of five integer slots of the show's cueList parameters. The
 * constructor builds the gates once, arrange gives the whole area to the panel, and resetSafes
 * hands the reset to the panel.
 */
package blob.callbacks;

import blob.uihints.AndroidMeterView;
import blob.binding7.Slot;
import blob.binding4.BitFlagProperty;
import blob.layout.MultiChannelPanel;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.show.ShowController;
import blob.show.ShowParams;

public final class ParamSafesScreen extends SafesScreenBase
{
    public ParamSafesScreen(AndroidMeterView meterView, int screenId) {
        super(meterView, screenId);
    }

    @Override
    public final void build()
    {
        navigator.setTitle("Channel Safes");
        super.build();
    }

    @Override
    public final SafesViewBase createView(ShowController show) {
        // This view also takes the mixer, which is used to size the gate array and to build the
        // panel.
        return new ParamSafesView(navigator, mixer, show);
    }

    public static final class ParamSafesView extends SafesViewBase
    {
        public final MultiChannelPanel paramsPanel;

        public ParamSafesView(ActivityNavigator navigator, MixerBase<?> mixer, ShowController show)
        {
            super(navigator);

            paramsPanel = new MultiChannelPanel(mixer, navigator);
            addChild(paramsPanel);

            ShowParams safeGroups = show.cueList;

            // There is one gate per channel; if the mixer has no channels, an empty array is
            // passed to the panel.
            Slot[] gates = new Slot[mixer.channels.length];

            // every channel maps to one bit of a 16-channel flag group
            for(int i = 0; i < gates.length; i++)
            {
                Slot<Integer> target;
                int bitIndex;

                if(i < 16)
                {
                    target = safeGroups.chan16;
                    bitIndex = i;
                }
                else if(i < 32)
                {
                    target = safeGroups.chan32;
                    bitIndex = i - 16;
                }
                else if(i < 48)
                {
                    // For example, channel 37 falls here and becomes bit 5, mask 32, of the
                    // returnChannel slot.
                    target = safeGroups.returnChannel;
                    bitIndex = i - 32;
                }
                else if(i < 64)
                {
                    target = safeGroups.buses;
                    bitIndex = i - 48;
                }
                else
                {
                    // Every channel from 64 up goes to lrmtxDca, so channel 70 gets mask 1 << 6 =
                    // 64 there.
                    target = safeGroups.lrmtxDca;
                    bitIndex = i - 64;
                }

                gates[i] = new BitFlagProperty(1 << bitIndex, target);
            }

            paramsPanel.setGateStates(gates);
        }

        @Override
        public final void arrange(float x, float y, float width, float height) {
            paramsPanel.setBounds(x, y, width, height);
        }

        @Override
        public final void resetSafes() {
            paramsPanel.resetGates();
        }
    }
}

/*
 * Shows the settings of one of three TripleDeq bands, switched by a row of three SoloButtons
 * labelled "Band 1" to "Band 3". Each button is bound to the shared BandEqSettings's bandIndex by
 * equality with its own index. populate passes the deq's bands and the mixer to that editor, and
 * createLayout puts the buttons in a left column beside it.
 */
package blob.audiofx;

import blob.screen.ActivityNavigator;
import blob.audiofx.BandEqPanel.BandEqSettings;
import blob.binding4.IntEqualityBinding;
import blob.strip5.SoloButton;
import blob.shapes.StyledArea;
import blob.binding.Effect;
import blob.effects6.TripleDeq;
import blob.fxpanel.ObjectFactory;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.netheader.MultiFactory;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.overlay.Overlay;
import blob.rack3.ChannelState;
import blob.f0.Dimens;

import java.util.ArrayList;

public final class BandsPanel extends BaseMenuPanel {
    public final BandEqSettings bandSelector = new BandEqSettings(context);
    public final SoloButton[] bandButtons = new SoloButton[3];
    public final StyledArea bandHeader;

    public BandsPanel(ActivityNavigator context) {
        super(context);
        bandHeader = new StyledArea(this.context);
        addChild(bandHeader);
        addChild(bandSelector);
        // Button i is tied to bandIndex value i, so, for example, bandIndex 2 matches only the
        // "Band 3" button.
        for (int i = 0; i < bandButtons.length; i++) {
            SoloButton soloButton = new SoloButton(context, "Band " + (i + 1));
            soloButton.bindStateAndShow(new IntEqualityBinding(i, bandSelector.bandIndex), true);
            bandButtons[i] = soloButton;
            addChild(soloButton);
        }
    }

    @Override
    public final void populate(Effect<?> module, ChannelState badState, int stepIndex, MixerBase<?> mixer) {
        // The module has to be a TripleDeq, or the cast fails.
        TripleDeq deq = (TripleDeq) module;
        bandSelector.applyBandSettings(deq.bands, mixer);
    }

    @Override
    public final Overlay createLayout() {
        BorderLayout layout = new BorderLayout(Dimens.gap);
        ExpandLayout buttonRow = new ExpandLayout(Dimens.gap, 0);
        for (SoloButton button : bandButtons) {
            buttonRow.add(button);
        }
        // The same pattern as ModeSwitchPanel: finish the button row, wrap the list's first
        // element in gap padding, and pair it with the header in a column.
        ArrayList children = ObjectFactory.finishLayout(buttonRow);
        float padding = Dimens.gap;
        ColumnLayout column = MultiFactory.addAndCreateEntry(children, buttonRow, 0, 0.0F);
        column.alignment = 2;
        column.fill = 0;
        PaddingLayout padded = new PaddingLayout((Overlay) children.get(0));
        padded.setPadding(padding);
        padded.pack();
        column.add(new SplitLayout(padded, bandHeader));
        column.pack();
        layout.leftChild = column;
        // One BandEqSettings serves all bands. The buttons only change its bandIndex.
        layout.centerChild = bandSelector;
        return layout;
    }
}

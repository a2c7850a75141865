/*
 * Binds an EqualizerModel's filter and shelf switches, plus three frequency and three gain values,
 * to a ShelfEqPanel. The strip holds only that panel and gives it all of its bounds. No listeners
 * are added, so no release override is needed.
 */
package blob.eq2;

import blob.equalizer7.EqualizerModel;
import blob.fxpanel.ShelfEqPanel;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.model.DataModelLeaf;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;

public final class FilterEq extends BaseStrip<EqualizerModel> {
    public final ShelfEqPanel processor = new ShelfEqPanel(this.context);

    public FilterEq(ActivityNavigator activityNavigator) {
        super(activityNavigator);
        // Adding the panel as a child makes it part of this strip.
        addChild(this.processor);
    }

    @Override
    public final void setBounds(float x, float y, float width, float height) {
        // The strip's layout is just the panel's layout.
        this.processor.setBounds(x, y, width, height);
    }

    @Override
    public final void bindState(ContainerNode containerNode, ProcessorModule processorModule, MixerBase mixerBase) {
        // Throws ClassCastException unless the node is an EqualizerModel.
        DataModelLeaf node = (EqualizerModel) containerNode;
        ShelfEqPanel shelfEqPanel = this.processor;
        // The three switches bind with true; the six band values follow, frequencies on bandA to
        // bandC and gains on bandD to bandF.
        shelfEqPanel.filterBand.bindSwitch(node.bindByName("filter"), true);
        shelfEqPanel.loShelf.bindSwitch(node.bindByName("lowshelf"), true);
        shelfEqPanel.hiShelf.bindSwitch(node.bindByName("highshelf"), true);
        shelfEqPanel.bandA.bindValue(node.bindByName("lowfreq"));
        shelfEqPanel.bandB.bindValue(node.bindByName("midfreq"));
        shelfEqPanel.bandC.bindValue(node.bindByName("highfreq"));
        shelfEqPanel.bandD.bindValue(node.bindByName("lowgain"));
        shelfEqPanel.bandE.bindValue(node.bindByName("midgain"));
        shelfEqPanel.bandF.bindValue(node.bindByName("highgain"));
    }
}

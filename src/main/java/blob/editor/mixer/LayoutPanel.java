/*
 * Overview panel that shows the module's channel strip header, with the tab laid over the padded
 * header cell. Tapping the tab opens a ScribbleStripPanel for the module and mixer last passed to
 * bindModel. bindModel does not call acceptSlot, so binding leaves visibility unchanged.
 */
package blob.editor.mixer;

import blob.batchedit.ScribbleStripPanel;
import blob.strip5.ChannelStrip;
import blob.geom.Rect2;
import blob.listeners.IntValueListener;
import blob.layout4.PaddingLayout;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.nodetype.OverviewType;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;

import java.util.ArrayList;

public final class LayoutPanel extends BasePanel implements IntValueListener {
    public ProcessorModule slot;
    public final ChannelStrip header;
    public MixerBase<?> binding;

    public LayoutPanel(ActivityNavigator context, OverviewType config) {
        super(context, config);
        this.header = new ChannelStrip(this.context, null);
        // Registers this panel for the tab's value events, which are handled in onIntValue.
        tabView.setTargetListener(this);
        header.mode = 1;
        addChild(header);
    }

    @Override
    public final void updateLayout() {
        PaddingLayout padding = new PaddingLayout(header);
        // Reserves eight units above the header.
        padding.top2 = Dimens.unit * 8;
        padding.measure();
        new ArrayList<>();
        padding.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        Rect2 cell = padding.getBounds();
        // The condition is false, so h is always the cell height and the tab covers the whole
        // padded cell.
        float h = -1.0f >= 0.0f ? -1.0f : cell.height;
        tabView.setBounds(cell.x, cell.y, cell.width, h);
    }

    @Override
    public final void bindModel(ProcessorModule slot, MixerBase<?> binding) {
        this.slot = slot;
        this.binding = binding;
        header.bindTrack(slot);
    }

    @Override
    public final void onIntValue(int actionId) {
        ProcessorModule slot = this.slot;
        MixerBase<?> binding = this.binding;
        ActivityNavigator context = this.context;
        new ScribbleStripPanel(context, slot, binding).show();
    }
}

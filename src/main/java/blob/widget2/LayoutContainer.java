/*
 * Adds a column of SoloButtons to an effect strip, one per bypass slot of the effect at slotIndex,
 * placed above the inherited node.
 */
package blob.widget2;

import blob.screen.ActivityNavigator;
import blob.binding.Effect;
import blob.binding.ParamItem;
import blob.strip5.SoloButton;
import blob.dca.DcaStore;
import blob.effects19.FxStrip;
import blob.channelview.ComponentFactory;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.f0.Dimens;
import blob.model.Node2;
import blob.overlay.Overlay;
import blob.rack3.ParamKeys;
import blob.binding7.Slot;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.List;

public final class LayoutContainer extends FxStrip.FxTypeStrip {
    public final DcaStore childList;

    public LayoutContainer(ActivityNavigator activityNavigator) {
        super(activityNavigator);
        childList = new DcaStore(new ComponentFactory(6, this));

    }

    @Override
    public final void bind(Node2 node2, String mappingName, Object value) {
        // A control-less effect gets one button for its own BYPASS slot. Otherwise each control's
        // BYPASS slot gets a button, in control order.
        Effect effect = (Effect) this.patch.effects.get(this.slotIndex);
        List<ParamItem> paramControls = effect.getControls();
        ArrayList<Slot> stateSlots = new ArrayList();

        if (paramControls.isEmpty()) {
            stateSlots.add(effect.getSlot(ParamKeys.BYPASS));
        } else {
            for (ParamItem control : paramControls) {
                stateSlots.add(control.getSlot(ParamKeys.BYPASS));
            }
        }

        // hideExtra is asked for as many buttons as there are slots, and the returned buttons are
        // bound to the slots index by index.
        ArrayList buttons = childList.hideExtra(stateSlots.size());

        for (int idx = 0; idx < stateSlots.size(); ++idx) {
            SoloButton button = (SoloButton) buttons.get(idx);
            Slot stateSlot = stateSlots.get(idx);
            button.bindState(stateSlot);
        }
        // Layout is rebuilt only once the strip has a width, so a bind before the first layout
        // does not lay out at zero size.
        if (this.boundsWidth > 0.0f) {
            this.reset();
        }

    }

    @Override
    public final Overlay buildNode() {
        float gap = Dimens.PADDING;
        // The button column fills the top region and the parent's node the centre of a border
        // layout, both spaced by one padding.
        BorderLayout layout = new BorderLayout(gap);
        ColumnLayout column = new ColumnLayout(gap, 0);

        // the first child is always shown; the rest stop at the first hidden one
        for (int idx = 0; idx < ((ArrayList) this.childList.items).size(); ++idx) {
            Widget widget = (SoloButton) ((ArrayList) this.childList.items).get(idx);
            if (idx != 0 && !widget.visible) {
                break;
            }
            column.addChild(widget);
        }

        column.asLayout();
        layout.topChild = column;
        layout.centerChild = super.buildNode();
        return layout;
    }
}

/*
 * Builds a panel with one control per bound child of a model node: a knob for float values, a list
 * view for integer values, and a solo-style button for boolean values, plus a styled area and a
 * label with the given name. The constructor makes the controls, keeps them in processors, and
 * hides the group when none were made. createDrawable then lays the processors out in a row, adds
 * the name label, and adds a split of the padded first layout entry with the styled area.
 */
package blob.chain2;

import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.model.Node2;
import blob.screen.ActivityNavigator;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;
import blob.ui3.Widget;
import blob.overlay.Overlay;
import blob.controls5.BaseListView;
import blob.strip5.SoloButton;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class EffectChain extends SimpleActorGroup {

    public final ArrayList processors = new ArrayList();
    public final StyledArea mainBus;
    public final TextLabel paramNode;

    public EffectChain(ActivityNavigator navigator, Node2 node, String name) {
        super(navigator);
        mainBus = new StyledArea(navigator);
        paramNode = new TextLabel(navigator, name);
        addChild(mainBus);
        addChild(paramNode);
        for (Node2 child : node.getChildren()) {
            Slot binding = child.getValueBinding();

            // Children without a value binding get no control and do not count toward processors.
            if (binding == null) continue;
            Slot valueBinding = child.getValueBinding();

            Object value = valueBinding != null ? valueBinding.get() : null;
            Widget listViewBase = null;
            // Pick a control matching the type of the bound value
            if (value instanceof Float) {
                BarKnob barKnob = new BarKnob(navigator);
                listViewBase = barKnob;
                barKnob.bindModel(valueBinding);
            } else if (value instanceof Integer) {
                BaseListView baseListView = new BaseListView(navigator);
                listViewBase = baseListView;
                baseListView.bindValueSource(valueBinding);
            } else if (value instanceof Boolean) {
                listViewBase = new SoloButton(navigator, child.getInfo().getDisplayName());
                ((SoloButton) listViewBase).bindStateAndShow(valueBinding, true);
            }

            // Any other value type, including a null value, makes no control, so that child is
            // skipped in the same way.
            if (listViewBase == null) continue;
            processors.add(listViewBase);
            addChild(listViewBase);
        }
        // If every bound child holds, say, a string, the list ends up empty here and the whole
        // group is hidden.
        if (processors.isEmpty()) {
            visible = false;
        }
    }

    @Override
    public final Overlay createDrawable() {
        float gap = Dimens.gap;
        ColumnLayout row = new ColumnLayout(gap, 0x0);
        // Processors are added in constructor order, so the controls appear in the order of the
        // node's children.
        for (Object processor : processors) {
            row.addChild((Widget) processor);
        }
        ArrayList list = blob.fxpanel.ObjectFactory.finishLayout(row);
        float padding = Dimens.gap;
        ColumnLayout layout = blob.netheader.MultiFactory.addAndCreateEntry(list, row, 0x0, 0.0f);
        layout.alignment = 0x2;
        layout.fill = 0x0;
        if (paramNode != null) {
            PaddingLayout column = PaflFactory.createFader(paramNode, 0.0f);
            column.bottom = 0.0f;
            column.asLayout();
            layout.addChild(column);
        }
        // The first entry of the finished list becomes the padded element, so finishLayout must
        // return at least one item.
        Overlay element = (Overlay) list.get(0x0);
        PaddingLayout root = new PaddingLayout(element);
        root.setPadding(padding);
        root.asLayout();
        layout.addChild(new SplitLayout(root, mainBus));
        layout.asLayout();
        float width = layout.size.x;
        return layout;
    }
}

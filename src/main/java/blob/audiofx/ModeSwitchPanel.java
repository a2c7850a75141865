/*
 * Base for editors that show one of several panels, chosen by a row of SoloButtons. Each button is
 * bound by equality to modeSelector, which starts at 0. That makes the first panel the starting
 * choice. The panel listens to its own selector, and onValueChanged, like bind, makes only the
 * panel at the selected index visible. Subclasses supply getPanels in the same order as the
 * labels, so that button index and panel index agree.
 */
package blob.audiofx;

import blob.screen.ActivityNavigator;
import blob.binding4.IntEqualityBinding;
import blob.strip5.SoloButton;
import blob.shapes.StyledArea;
import blob.binding.Effect;
import blob.binding7.Callback;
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
import blob.ui3.Widget;
import blob.pref.ValueHolder;

import java.util.ArrayList;

public abstract class ModeSwitchPanel extends BaseMenuPanel implements Callback {
    public final ValueHolder<Integer> modeSelector = new ValueHolder<Integer>(0);
    public final StyledArea modeHeader;
    public final SoloButton[] modeButtons;

    public ModeSwitchPanel(ActivityNavigator context) {
        // The default labels assume three panels in Gate, EQ, Comp order.
        this(context, new String[]{"Gate", "EQ", "Comp"});
    }

    public ModeSwitchPanel(ActivityNavigator context, String[] labels) {
        super(context);
        modeHeader = new StyledArea(this.context);
        addChild(modeHeader);

        modeButtons = new SoloButton[labels.length];

        // Button n matches selector value n, so pressing "EQ" (index 1) selects 1, which shows
        // panels[1] and hides panels 0 and 2.
        for (int group = 0; group < labels.length; group++) {
            SoloButton soloButton = new SoloButton(context, labels[group]);
            soloButton.bindStateAndShow(new IntEqualityBinding(group, modeSelector), true);
            modeButtons[group] = soloButton;
            addChild(soloButton);
        }

        // Registered last, after every button is bound, so later selection changes reach
        // onValueChanged.
        modeSelector.addListener(this);
    }

    public abstract Widget[] getPanels();

    @Override
    public final Overlay createLayout() {
        BorderLayout layout = new BorderLayout(Dimens.gap);
        ExpandLayout buttonRow = new ExpandLayout(Dimens.gap, 0);
        for (SoloButton button : modeButtons) {
            buttonRow.add(button);
        }
        ArrayList children = ObjectFactory.finishLayout(buttonRow);
        float padding = Dimens.gap;
        ColumnLayout column = MultiFactory.addAndCreateEntry(children, buttonRow, 0, 0.0F);
        column.alignment = 2;
        column.fill = 0;
        PaddingLayout padded = new PaddingLayout((Overlay) children.get(0));
        padded.setPadding(padding);
        padded.pack();
        column.add(new SplitLayout(padded, modeHeader));
        column.pack();
        layout.leftChild = column;

        // All panels share the same bounds; only the selected one is visible.
        final Widget[] panels = getPanels();
        SplitLayout panelStack = new SplitLayout() {
            @Override
            public void setBounds(float x, float y, float w, float h) {
                for (Widget child : panels) {
                    child.setBounds(x, y, w, h);
                }
            }
        };
        // Only the first panel is set as the split's first child, and the overridden setBounds
        // sizes all the others.
        panelStack.first = panels[0];
        layout.centerChild = panelStack;
        return layout;
    }

    @Override
    public final void bind(Effect module, ChannelState channelState, int stepIndex, MixerBase<?> mixer) {
        super.bind(module, channelState, stepIndex, mixer);
        // The current selection is reapplied after the base bind, so binding never leaves more
        // than one panel visible.
        Integer selection = modeSelector.value;
        Widget[] sections = getPanels();
        for (int i = 0; i < getPanels().length; i++) {
            // The int index is compared with the Integer selection by unboxing it, so this needs a
            // non-null selector value.
            sections[i].setVisible(i == selection);
        }
    }

    @Override
    public final void onValueChanged(Object newValue, Object oldValue) {
        // The new value is cast to Integer, matching the type the selector holds.
        Integer selection = (Integer) newValue;
        Widget[] sections = getPanels();
        for (int i = 0; i < getPanels().length; i++) {
            sections[i].setVisible(i == selection);
        }
    }
}

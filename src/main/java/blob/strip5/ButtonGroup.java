/*
 * Shows one SoloButton per soft-key menu entry. The constructor builds and binds the buttons.
 * getDrawable wraps them into lines no wider than the group and records the wrapped height in
 * position.y.
 */
package blob.strip5;

import blob.gesture.SimpleActorGroup;
import blob.layout4.ColumnLayout;
import blob.layout4.FlowLayout;
import blob.screen.ActivityNavigator;
import blob.surface.SoftKeyMenu;
import blob.listeners.IntValueListener;
import blob.overlay.Overlay;
import blob.zr.Sources;

public final class ButtonGroup extends SimpleActorGroup implements IntValueListener {
    public final SoloButton[] buttons;

    @Override
    public final Overlay getDrawable() {
        ColumnLayout column = new ColumnLayout(0.0f, 0);
        column.alignment = 1;

        FlowLayout flowLayout = new FlowLayout(0);

        for (int i = 0; i < this.buttons.length; i++) {
            flowLayout.addChild(this.buttons[i]);
        }

        // Lines are wrapped to the current boundsWidth, so the height stored next depends on the
        // width at the time of the call.
        flowLayout.layoutLines(this.boundsWidth);
        this.position.y = flowLayout.preferredSize.y;
        column.addChild(flowLayout);
        column.asLayout();

        return column;
    }

    public ButtonGroup(ActivityNavigator Screen2, SoftKeyMenu menu) {
        super(Screen2);

        Sources.Source[] sources = menu.getEntries();
        SoloButton[] buttons = new SoloButton[sources.length];
        this.buttons = buttons;

        for (int i = 0; i < buttons.length; i++) {
            Sources.Source next = sources[i];

            SoloButton button = new SoloButton(Screen2, "");

            // Each entry is cast to SoftKeySlot, so any other Source type throws here.
            SoftKeyMenu.SoftKeySlot entry = (SoftKeyMenu.SoftKeySlot) next;
            button.setLabelText(entry.label);
            button.index = i;
            // Each button shows its entry's label, keeps its position as index and follows the
            // entry's toggle state.
            button.bindStateAndShow(entry.toggle, true);
            addChild(button);
            buttons[i] = button;
        }
    }

    @Override
    public final void onIntValue(int index) { }
}

/*
 * Widget that shows two label/value pairs for a menu model: the item at current() and the item at
 * cursorPosition(). bind registers this widget on both positions and on the item list. Insertions,
 * replacements and removals then re-read both indices and refresh the texts, and getRoot undoes
 * the registration. updateLayout splits the bounds into two equal halves, each an expand layout of
 * a label followed by its value. The input handlers do nothing, and onPress returns false.
 */
package blob.slider;

import blob.geom.Vec2;
import blob.reactive.ReactiveList;
import blob.layout4.ExpandLayout;
import blob.menu2.MenuModel;
import blob.binding7.Callback;
import blob.binding7.ListListener;
import blob.observable.ObservableList;
import blob.render2.BatchRenderer;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;

public final class SliderValueLabel extends Widget implements Callback<Integer>, ListListener {

    /**
     * Stays null until bind. onValueChanged uses it without a null check, so bind must come before
     * any callback.
     */
    public MenuModel model;
    public final TextLabel currentValue = new TextLabel(this.context, "N/A:", 1, 2);
    public final TextLabel selectedValue = new TextLabel(this.context, "N/A", 1, 2);
    public final TextLabel currentLabel = new TextLabel(this.context, "Current:", 1, 2);
    public final TextLabel selectedLabel = new TextLabel(this.context, "Selected:", 1, 2);

    public SliderValueLabel(ActivityNavigator context) {
        // Copies the coordinates of selectedValue's position into the widget's own position, field
        // by field, without sharing the Vec2.
        super(context);
        Vec2 pos = this.position;
        Vec2 pos2 = this.selectedValue.position;
        float x = pos2.x;
        float y = pos2.y;
        pos.x = x;
        pos.y = y;
    }

    @Override
    public final void onReplaced(Object o, Object o1, ReactiveList d, int i) {
        onValueChanged(null, null);
    }

    @Override
    public final void onRemoved(Object o, ReactiveList d, int i, int i1) {
        onValueChanged(null, null);
    }

    @Override
    public final void updateLayout() {
        ExpandLayout layout = new ExpandLayout(Dimens.context, 0);
        layout.addChild(this.currentLabel);
        TextLabel currentValue = this.currentValue;
        currentValue.position.x = -1;
        layout.addChild(currentValue);
        layout.measure();
        // Each half gets half the width. For a bounds width of 400, the current pair starts at
        // boundsX and the selected pair at boundsX + 200, each 200 wide.
        float width = this.boundsWidth * 0.5f;
        layout.left = width;
        layout.setBounds(this.boundsX, this.boundsY, width, this.boundsHeight);

        layout = new ExpandLayout(Dimens.context, 0);
        layout.addChild(this.selectedLabel);
        TextLabel selectedValue = this.selectedValue;
        selectedValue.position.x = -1;
        layout.addChild(selectedValue);
        layout.measure();
        width = this.boundsWidth * 0.5f;
        layout.left = width;
        layout.setBounds(this.boundsX + width, this.boundsY, width, this.boundsHeight);
    }

    public final void bind(MenuModel model) {
        this.model = model;
        model.current().addListener(this);
        model.cursorPosition().addListener(this);
        model.getItemList().addListListener(this);
        // The arguments are ignored, so passing nulls just fills both texts immediately after
        // binding.
        onValueChanged(null, null);
    }

    @Override
    public final boolean onInserted(Object o, ReactiveList d, int i, int i1) {
        onValueChanged(null, null);
        return false;
    }

    @Override
    public final void onRemoving(ObservableList event, int i, int i1) {
    }

    @Override
    public final void getRoot() {
        if (this.model == null) {
            return;
        }
        this.model.current().removeListener(this);
        this.model.cursorPosition().removeListener(this);
        this.model.getItemList().removeListListener(this);
    }

    @Override
    public final void onValueChanged(Integer integer, Object o) {
        int current = this.model.current().get();
        // Any index outside 0 to getDepth() minus one, such as -1 or a value equal to the depth,
        // shows "N/A" instead of reading an item.
        if (current >= 0 && current < this.model.getDepth()) {
            this.currentValue.setText(this.model.getItem(current).getDisplayText());
        } else {
            this.currentValue.setText("N/A");
        }

        int cursorPosition = this.model.cursorPosition().get();
        if (cursorPosition >= 0 && cursorPosition < this.model.getDepth()) {
            this.selectedValue.setText(this.model.getItem(cursorPosition).getDisplayText());
        } else {
            this.selectedValue.setText("N/A");
        }
    }

    @Override
    public final void render(BatchRenderer c, float f) {
        // Draws the labels first and then the values.
        this.currentLabel.render(c, f);
        this.selectedLabel.render(c, f);
        this.selectedValue.render(c, f);
        this.currentValue.render(c, f);
    }

    @Override
    public final boolean onPress(float f, float f1, int i) {
        return false;
    }

    @Override
    public final void onDrag(float f, float f1) {
    }

    @Override
    public final void onRelease(float f, float f1, int i) {
    }

}

/*
 * Card that shows a text label with a chevron at its right edge; the chevron starts hidden.
 * updateLayout centres the label in a border layout and puts the chevron in a stack built with
 * ratio 5/7, sized from 70% of the label's position.y and the card height, and padded by three
 * spacings on every side but the left. As a StringCallback cell inside a TableRow, onString
 * restyles the label with the row's style name and copies the label's colour to the chevron.
 */
package blob.table;

import blob.callback.StringCallback;
import blob.geom.Vec2;
import blob.gesture.SimpleActorGroup;
import blob.layout4.BorderLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.StackLayout;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.tabs.ChevronShape;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;

public final class TextCard extends SimpleActorGroup implements StringCallback {
    public final ChevronShape textStyle;
    public final TextLabel textView;

    public TextCard(ActivityNavigator navigator, TextLabel textView) {
        super(navigator);
        textStyle = new ChevronShape(context);
        this.textView = textView;

        addChild(textView);
        addChild(textStyle);

        textStyle.visible = false;
    }

    @Override
    public final void updateLayout() {
        final Vec2 position;
        BorderLayout layout = new BorderLayout(0f);

        Widget textView = this.textView;
        layout.centerChild = textView;
        position = textView.position;

        StackLayout stack = new StackLayout(5f / 7f);
        stack.alignX = 2;
        stack.addChild(textStyle);
        stack.fitToAspect(position.y * 0.7f, boundsHeight);
        PaddingLayout wrapper = new PaddingLayout(stack);
        wrapper.setPadding(Dimens.spacing * 3f);
        wrapper.left = 0f;
        wrapper.asLayout();
        layout.rightChild = wrapper;

        layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final void onString(String rowKey) {
        TextLabel textView = this.textView;
        textView.setStyle(rowKey);
        textStyle.color = textView.colorValue;
    }
}

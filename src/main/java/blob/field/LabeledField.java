/*
 * Edits a LabelHolder's text. A panel, a caption, a bar and a text editor are stacked, and the
 * editor is bound to a string property. bindSource copies the target's text into that property,
 * and getRoot writes the property back. The property is the only link between the editor and the
 * target.
 */
package blob.field;

import blob.screen.ActivityNavigator;
import blob.control3.Control;
import blob.editor.ControlBase;
import blob.delay.StringEditor;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.f0.Dimens;
import blob.overlay.Overlay;
import blob.midipanel.OutputModePanel;
import blob.shapes.StyledArea;
import blob.surface.PaflFactory;
import blob.surface2.LabelHolder;
import blob.textlabel.TextLabel;
import blob.validate.BooleanField;
import blob.validate.MaxLengthValidator;
import blob.pref.StringValue;
import blob.pref.ValueHolder;

import java.util.ArrayList;

public final class LabeledField extends ControlBase {
    public final OutputModePanel mainWidget;
    public final StyledArea bar;
    public final TextLabel labelWidget;
    public final StringEditor textBox;
    public LabelHolder content;
    public final StringValue valueProperty;

    public LabeledField(ActivityNavigator frame) {
        super(frame);
        this.mainWidget = new OutputModePanel(this.context);
        this.bar = new StyledArea(this.context);
        this.labelWidget = new TextLabel(this.context, "Label:");
        this.textBox = new StringEditor(this.context, "Label");
        this.valueProperty = ValueHolder.createString("");
        super.addChild(this.bar);
        super.addChild(this.mainWidget);
        super.addChild(this.labelWidget);
        this.textBox.editing = true;
        this.textBox.addValidator(new MaxLengthValidator(30));
        this.textBox.addValidator(new BooleanField(true));
        super.addChild(this.textBox);
        // Binding to valueProperty is what lets getRoot read the edited text back later.
        this.textBox.bindSource(this.valueProperty);
    }

    @Override
    public final void updateLayout() {
        float x = this.boundsX;
        float y = this.boundsY;
        float halfWidth = Dimens.ROW_HEIGHT * 0.8F;
        float padding = Dimens.PADDING;
        // The panel takes a strip ROW_HEIGHT × 0.8 tall at the top, and the rest starts two
        // paddings below it.
        this.mainWidget.setBounds(x, y, this.boundsWidth, halfWidth);
        y += padding * 2.0F + halfWidth;
        ArrayList<Overlay> children = new ArrayList();
        float gap = Dimens.PADDING;
        children.add(this.textBox);
        // The column stacks the caption, when present, above the padded editor split with the bar.
        ColumnLayout column = new ColumnLayout(0.0F, 0);
        column.alignment = 2;
        column.fill = 0;
        TextLabel label = this.labelWidget;
        if (label != null) {
            PaddingLayout fader = PaflFactory.createFader(label, 0.0F);
            fader.bottom = 0.0F;
            fader.asLayout();
            column.addChild(fader);
        }

        Overlay first = children.get(0);
        PaddingLayout wrapper = new PaddingLayout(first);
        wrapper.setPadding(gap);
        wrapper.asLayout();
        StyledArea bar = this.bar;
        column.addChild(new SplitLayout(wrapper, bar));
        column.asLayout();
        float width = column.preferredSize.x;
        // The height is fixed at 3.3 panel strips whatever the column prefers. For example,
        // ROW_HEIGHT 10 gives a strip of 8 and a column of 26.4.
        column.setBounds(x, y, this.boundsWidth, halfWidth * 3.3F);
    }

    @Override
    public final void bindSource(Control target) {
        // A target that is not a LabelHolder is ignored, so content and the property stay
        // unchanged.
        if (!(target instanceof LabelHolder)) {
            return;
        }
        this.mainWidget.bindSettings(target);
        content = (LabelHolder) target;
        String text = content.getText();
        ValueHolder holder = this.valueProperty;
        // Seeds the property, and through the binding the editor, with the target's current text.
        holder.transfer(text, null, holder);
    }

    @Override
    public final void getRoot() {
        super.getRoot();
        // content is assigned only in bindSource, so this needs a prior bindSource with a
        // LabelHolder.
        this.content.setText(this.valueProperty.value);
    }
}

/*
 * Edits a Control's name and output mode. bindSettings copies both into local holders and binds
 * the text editor and the three-entry mode chooser to them. Edits stay in those holders and are
 * written back to the control only in getRoot, before the base teardown. The layout puts each
 * label above its input, gives the two rows equal weight, pads them and splits them against the
 * background row.
 */
package blob.midipanel;

import blob.control3.Control;
import blob.delay.StringEditor;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.layout4.BorderLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.pref.StringValue;
import blob.pref.ValueHolder;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;
import blob.validate.BooleanField;
import blob.overlay.Overlay;
import blob.controls5.BaseListView;
import blob.controls5.PeqBandControl;

public final class OutputModePanel extends SimpleActorGroup
{
    public final TextLabel nameLabel;
    public final StringEditor nameInput;
    public final StringValue nameValue;
    public final TextLabel outputModeLabel;
    public final BaseListView outputModeChoice;
    public final ValueHolder<Integer> outputModeIndex;
    public final StyledArea contentRow;
    public Control control;

    public OutputModePanel(final ActivityNavigator host)
    {
        super(host);
        nameLabel = new TextLabel(context, "Name:");
        nameInput = new StringEditor(context, "Name");
        // Starts as null and gets the control's name in bindSettings.
        nameValue = ValueHolder.createString(null);
        outputModeLabel = new TextLabel(context, "Output Mode:");
        outputModeChoice = new BaseListView(context, "Output mode");
        outputModeIndex = new ValueHolder<>(0);
        contentRow = new StyledArea(context);

        addChild(contentRow);
        addChild(nameLabel);
        addChild(nameInput);
        addChild(outputModeLabel);
        addChild(outputModeChoice);
        nameInput.addValidator(new BooleanField(false));
    }

    @Override
    public Overlay createDrawable()
    {
        final float padding = Dimens.padding;

        final DistributedLayout inner = new DistributedLayout(1);
        final BorderLayout row1 = new BorderLayout(padding);
        row1.topChild = nameLabel;
        row1.centerChild = nameInput;
        inner.addChild(row1, 1.0f);

        final BorderLayout row2 = new BorderLayout(padding);
        row2.topChild = outputModeLabel;
        row2.centerChild = outputModeChoice;
        inner.addChild(row2, 1.0f);
        inner.asLayout();
        // The inner block's preferred height is fixed to Dimens.gap.
        inner.preferredSize.y = Dimens.gap;

        final PaddingLayout padInner = new PaddingLayout(inner);
        padInner.asLayout();

        return new SplitLayout(padInner, contentRow);
    }

    /**
     * Must run before getRoot, because getRoot writes back through control. The holders are filled
     * before the editors are bound, so the editors open on the control's current values.
     */
    public void bindSettings(final Control obj)
    {
        control = obj;
        nameValue.transfer(obj.name, this, nameValue);
        nameInput.bindSource(nameValue);
        outputModeIndex.transfer(obj.outputMode, this, outputModeIndex);
        // Mode index 0, 1 and 2 map to these labels in order, and the chosen index is stored in
        // outputMode as is.
        final String[] items = {
                "On value change", "On midi event+change", "On note up+change"
        };
        outputModeChoice.bindSourceWithBands(outputModeIndex, PeqBandControl.toBandArray(items));
    }

    /**
     * Copies the edited name and mode index back into the control, then runs the base teardown.
     */
    @Override
    public void getRoot()
    {
        final Control desc = control;
        desc.name = nameValue.value;
        desc.outputMode = outputModeIndex.value.intValue();
        super.getRoot();
    }
}

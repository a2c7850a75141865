/*
 * Popup that shows one delay value in three forms: time, metres and feet. bindDistances binds all
 * three DelayEditors to the same float slot. Time goes through a ParamConverter over the slot's
 * parameter, and the two distances go through converters that wrap that time converter.
 * layoutItems places a label and an editor in each of three rows of a four-slot column.
 */
package blob.popup;

import blob.converters.FeetConverter;
import blob.converters.MetersConverter;
import blob.converters.ParamConverter;
import blob.delay.DelayEditor;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.f0.Dimens;
import blob.param4.Parameter2;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.textlabel.TextLabel;

public final class DelayDistancePopup extends PopupMenu {

    public DelayDistancePopup(ActivityNavigator host) {
        super(host);
        setTitle("Delay");
        delayControl.pending = true;
        distanceMetersControl.pending = true;
        distanceFeetControl.pending = true;
        // The controls become children here; layoutItems only arranges them into rows.
        addChild(delayControl);
        addChild(distanceMetersControl);
        addChild(distanceFeetControl);
        addChild(feetControl);
        addChild(metersControl);
        addChild(timeControl);
    }

    /**
     * Field initialisers run right after super(host) and before the constructor body, so these
     * controls exist by the time the body adds them.
     */
    public final TextLabel timeControl = new TextLabel(context, "Time");
    public final TextLabel metersControl = new TextLabel(context, "Meters");
    public final TextLabel feetControl = new TextLabel(context, "Feet");
    public final DelayEditor delayControl = new DelayEditor(context, "Delay in ms");
    public final DelayEditor distanceMetersControl = new DelayEditor(context, "Distance in m");
    public final DelayEditor distanceFeetControl = new DelayEditor(context, "Distance in feet");

    @Override
    public final void layoutItems(float x, float y, float width, float height) {
        // A new column and three new rows are built on every layout call, and each row pairs a
        // label with its editor.
        ColumnLayout layout = new ColumnLayout(Dimens.itemSize, 4);
        layout.alignment = 1;
        // Each editor is moved two margins along x before it goes into its row.
        float stride = Dimens.margin * 2.0f;
        delayControl.position.x = stride;
        distanceMetersControl.position.x = stride;
        distanceFeetControl.position.x = stride;
        ExpandLayout row1 = new ExpandLayout(Dimens.itemSize, 0);
        row1.addChild(timeControl);
        row1.addChild(delayControl);
        row1.asLayout();
        layout.addChild(row1);
        ExpandLayout row2 = new ExpandLayout(Dimens.itemSize, 0);
        row2.addChild(metersControl);
        row2.addChild(distanceMetersControl);
        row2.asLayout();
        layout.addChild(row2);
        ExpandLayout row3 = new ExpandLayout(Dimens.itemSize, 0);
        row3.addChild(feetControl);
        row3.addChild(distanceFeetControl);
        row3.asLayout();
        layout.addChild(row3);
        layout.asLayout();
        layout.setBounds(x, y, width, height);
    }

    @Override
    public final float computeWidth(float availableWidth, float availableHeight) {
        // Fixed width of 3.5 margins, whatever space is offered.
        return Dimens.margin * 3.5f;
    }

    @Override
    public final float computeHeight(float availableWidth, float availableHeight) {
        // Fixed height of four row heights, matching the column's four slots.
        return Dimens.rowHeight * 4.0f;
    }

    public final void bindDistances(Slot<Float> fxSlot) {
        Parameter2 parameter = fxSlot.getParameter();
        ParamConverter timeConverter = new ParamConverter(parameter);
        delayControl.bindValue(fxSlot, timeConverter);
        // The feet and metre converters both wrap the one time converter, so the distances use the
        // same parameter mapping as the time field.
        FeetConverter feetConverter = new FeetConverter(timeConverter);
        distanceFeetControl.bindValue(fxSlot, feetConverter);
        MetersConverter metersConverter = new MetersConverter(timeConverter);
        distanceMetersControl.bindValue(fxSlot, metersConverter);
    }

}

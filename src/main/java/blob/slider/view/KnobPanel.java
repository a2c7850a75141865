/*
 * Stacks a title label above a knob. setBounds places both in a column layout over the given area,
 * and bindValue binds the knob to a float slot and shows the parameter's unit as the title.
 */
package blob.slider.view;

import blob.param4.Parameter2;
import blob.gesture.SimpleActorGroup;
import blob.layout4.ColumnLayout;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.binding7.Slot;

public final class KnobPanel extends SimpleActorGroup {
	public final TextLabel titleLabel;
	public final KnobWidget knob;

	public KnobPanel(final ActivityNavigator context) {
		super(context);

		titleLabel = new TextLabel(context, "");
		knob = new KnobWidget(context, 1);

		addChild(titleLabel);
		addChild(knob);

		position.x = knob.position.x;
		position.y = knob.position.y;
	}

	@Override public final void setBounds(float x, float y, float width, float height) {
		// A new column layout is built on each call and then sized over the whole area given to
		// this panel.
		final ColumnLayout panel = new ColumnLayout(0.0F, 0);

		panel.addChild(titleLabel);
		panel.addChild(knob);

		panel.asLayout();
		panel.setBounds(x, y, width, height);
	}

	public final void bindValue(Slot<Float> model) {
		this.knob.bindModel(model);

		final Parameter2 range = model.getParameter();

		// When the slot has no parameter, the title keeps its earlier text.
		if (range != null) {
			final String unit = range.getUnit();
			this.titleLabel.setText(unit);
		}

	}
}

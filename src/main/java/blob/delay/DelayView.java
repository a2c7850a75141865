/*
 * Groups a title label, an on/off toggle, a delay time editor and a tooltip area for one delay
 * section. setDelayModel binds the toggle to the section's enabled state and the editor to its
 * time slot, or hides the view when the section is null. Because the editor is not editable, its
 * taps reach this view through the target listener and open a distance popup instead of a value
 * dialog. createDrawable stacks the visible controls in a column, pads the first entry and places
 * it beside the tooltip in a row.
 */
package blob.delay;

import blob.binding7.Slot;
import blob.strip5.SoloButton;
import blob.dynamics2.DelaySection;
import blob.gesture.SimpleActorGroup;
import blob.listeners.IntValueListener;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.fxpanel.ObjectFactory;
import blob.netheader.MultiFactory;
import blob.f0.Dimens;
import blob.overlay.Overlay;
import blob.popup.DelayDistancePopup;
import blob.screen.ActivityNavigator;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;

import java.util.ArrayList;

/**
 The delay module widget.
 <p>
 Consists of a label, a toggle button for the delay, an editor for the delay
 time and a tooltip area.
 */
public final class DelayView extends SimpleActorGroup implements IntValueListener {
	public final TextLabel label = new TextLabel(context, "Delay", 0, 2);

	// Solo button to toggle the delay
	public final SoloButton.OnOffSoloButton toggle = new SoloButton.OnOffSoloButton(context);

	// Delay time slider
	public final DelayEditor delaySlider = new DelayEditor(context, "Delay");

	/** Tooltip area */
	public final StyledArea tooltip = new StyledArea(context);

	/** reference to the delay section */
	public DelaySection delayModel;

	public DelayView(final ActivityNavigator context) {
		super(context);
		addChild(tooltip);
		addChild(label);
		addChild(toggle);
		addChild(delaySlider);

		// With editing off, the editor skips its own dialog and only calls onIntValue here.
		delaySlider.editable = false;
		delaySlider.setTargetListener(this);
	}

	// ----------------------------------------------------------------------------------------------------
	// ViewBase

	@Override
	public final Overlay createDrawable() {
		// The column holds the toggle only while it is visible, and always holds the delay editor.
		final ColumnLayout column = new ColumnLayout(Dimens.gap, 4);

		// Add visible widgets
		if(toggle.visible) column.addChild(toggle);
		column.addChild(delaySlider);
		column.layout();

		final ArrayList list = ObjectFactory.finishLayout(column);
		// The row built from the finished column list is the overlay returned to the caller.
		final ColumnLayout row = MultiFactory.addAndCreateEntry(list, column, 0, 0.0F);
		row.alignment = 2;
		row.fill = 0;

		if(label != null) {
			final PaddingLayout widget = PaflFactory.createFader(label, 0.0f);
			widget.bottom = 0.0f;
			widget.layout();
			row.addChild(widget);
		}

		// The first finished entry is padded by Dimens.gap and split against the tooltip.
		final PaddingLayout l1 = new PaddingLayout((Overlay) list.get(0));
		l1.setPadding(Dimens.gap);
		l1.layout();

		// Layout the contents and return
		row.addChild(new SplitLayout(l1, tooltip));
		row.layout();
		final float left = row.left;

		return row;
	}

	public final void setDelayModel(final DelaySection section) {
		// A null section hides the view and leaves any earlier binding in place.
		if(section == null) {
			visible = false;
			return;
		}
		delayModel = section;

		// Bind slider
		toggle.bindStateAndShow(section.enabled, true);
		final Slot<Float> time = section.time;
		final DelayEditor slider = delaySlider;
		// The editor takes its scale from the time slot's own parameter.
		slider.bindValue(time, time.getParameter());

		visible = true;
	}

	@Override
	public final void onIntValue(int actorIndex) {
		// Relies on setDelayModel having run with a non-null section, since delayModel is read
		// directly.
		final DelayDistancePopup p = new DelayDistancePopup(context);
		p.bindDistances(delayModel.time);
		p.show();
	}
}

/*
 * Edits one band of a BandSet, chosen by an integer slot: a header with the band type, an on/off
 * button, frequency, gain and Q knobs, and two arrow strips next to an output area. bindModel
 * subscribes to the index slot, and each change unbinds the editing widgets, rebinds them to the
 * new band or hides them, and lays out again only if a visibility changed. The arrow strips report
 * a direction to onIntChanged, which writes a wrapped index back to the slot.
 */
package blob.eqview;

import blob.shapes.StyledArea;
import blob.strip5.LevelStrip;
import blob.strip5.SoloButton;
import blob.gesture.SimpleActorGroup;
import blob.equalizer3.Band;
import blob.equalizer3.BandSet;
import blob.dial.BarKnob;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.listeners.IntListener;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.controls5.PeqPanel;
import blob.tabs.TabArrow;
import blob.toggle.ThemedToggle;
import blob.f0.Dimens;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.ui3.Widget;

public final class FilterEditorPanel extends SimpleActorGroup implements IntListener, Callback<Integer> {

	public final PeqPanel headerView;
	public final BarKnob qKnob, freqKnob, gainKnob;
	public final SoloButton.OnOffSoloButton filterTypeView;
	public final LevelStrip leftSlopeControl;
	public final LevelStrip rightSlopeControl;
	public final StyledArea outputView;

	public Band selectedBand;
	public BandSet model;
	public Slot<Integer> bandIndex;

	public FilterEditorPanel(ActivityNavigator navigator) {
		super(navigator);

		// Filter editing
		headerView = new PeqPanel(context, "Filter", new ThemedToggle(context, (String)null, ""));
		filterTypeView = new SoloButton.OnOffSoloButton(context);

		freqKnob = new BarKnob(context);
		gainKnob = new BarKnob(context);
		qKnob = new BarKnob(context);

		leftSlopeControl = new LevelStrip(context, -1, new TabArrow(context, 0));
		rightSlopeControl = new LevelStrip(context, 1, new TabArrow(context, 1));
		outputView = new StyledArea(context);
		
		leftSlopeControl.inputListener = this;
		rightSlopeControl.inputListener = this;

		addChild(outputView);
		addChild(freqKnob);
		addChild(gainKnob);
		addChild(qKnob);
		addChild(filterTypeView);
		addChild(headerView);
		addChild(leftSlopeControl);
		addChild(rightSlopeControl);
	}

	@Override
	public final Overlay createDrawable () {
		// filter |			|
		// band	  |			|
		// -------| output	|
		//        |			|
		//	      |			|

		float spacing = Dimens.margin * 3;
		ExpandLayout lLayout = new ExpandLayout(spacing, 0);
		lLayout.alignment = 2;

		float actualSpacing = Dimens.padding * 0.5f;
		leftSlopeControl.position.x = actualSpacing;
		rightSlopeControl.position.x = actualSpacing;

		int slotCount = 5;
		lLayout.addChild(leftSlopeControl);
		if (headerView.delegate.isVisible() && filterTypeView.visible) {
			lLayout.addChild(filterTypeView);
			lLayout.addChild(headerView);
		} else {
			slotCount--;
			lLayout.addChild(new SplitLayout(headerView, filterTypeView));
		}

		if (!freqKnob.visible && slotCount > 4) {
			slotCount--;
		} else {
			lLayout.addChild(freqKnob);
		}

		if (!qKnob.visible && slotCount > 4) {
			slotCount--;
		} else {
			lLayout.addChild(qKnob);
		}

		if (!gainKnob.visible && slotCount > 4) {
		} else {
			lLayout.addChild(gainKnob);
		}
		lLayout.addChild(rightSlopeControl);
		lLayout.asLayout();
		// Reads the left strip's position after asLayout, so the height is based on the finished
		// layout.
		float height = leftSlopeControl.position.y * 1.1f;
		lLayout.height = height;

		PaddingLayout layout = new PaddingLayout(lLayout);
		layout.asLayout();
		return new SplitLayout(layout, outputView);
	}

	/**
	 * Applies the current index at once, with a null source.
	 */
	public final void bindModel (Slot<Integer> property, BandSet model) {
		this.bandIndex = property;
		this.model = model;

		property.addListener(this);
		onValueChanged(property.get(), null);
	}

	@Override
	public final void onValueChanged (Integer value, Object source) {
		headerView.getRoot();
		freqKnob.getRoot();
		qKnob.getRoot();
		gainKnob.getRoot();
		filterTypeView.getRoot();

		Widget[] widgets = { headerView, filterTypeView, qKnob, freqKnob, gainKnob };
		// Visibility is recorded before rebinding so a layout pass runs only when some widget
		// appeared or disappeared.
		boolean[] oldStates = new boolean[widgets.length];
		for (int i = 0; i < widgets.length; i++) {
			oldStates[i] = widgets[i].isVisible();
        }

		Band[] bands = model.getData();
		// An index at or past the band count hides all editing widgets and clears selectedBand.
		if (value < bands.length) {
			Band p = bands[value];
			selectedBand = p;
			filterTypeView.bindStateAndShow(p.getEnabled(), true);
			freqKnob.bindModel(p.getFreq());
			gainKnob.bindModel(p.getGain());
			qKnob.bindModel(p.getQ());
			headerView.bindValueSource(p.getType());
		} else {
			selectedBand = null;
			filterTypeView.visible = false;
			freqKnob.visible = false;
			gainKnob.visible = false;
			qKnob.visible = false;
			headerView.setVisible(false);
		}
		boolean invalidate = false;
		for (int i = 0; i < oldStates.length && !invalidate; i++) {
			invalidate = oldStates[i] != widgets[i].isVisible();
		}
		if (invalidate) {
			invalidateDrawable();
			updateLayout();
		}
	}

	@Override
	public final void onIntChanged(int direction) {
		Band[] bands = model.getData();
		if (direction == -1) {
			int val = bandIndex.get().intValue() - 1;
			if (val < 0) {
				val = Math.max(0, bands.length - 1);
			}
			bandIndex.set(val, this);
		} else {
			int val = bandIndex.get().intValue() + 1;
			if (val >= bands.length) {
				val = 0;
			}
			bandIndex.set(val, this);
		}
	}

	@Override
	public final void getRoot () {
		super.getRoot();
		if (bandIndex == null) {
			return;
		}
		bandIndex.removeListener(this);
	}
}

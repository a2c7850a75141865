/*
 * Parametric equalizer editor with a mix-level knob in the extras column and an optional diagram
 * view beside the band holder. bindWith attaches the knob to the processor's mix level. bindModel
 * shows the view for non-guard models, wires it to the current target and mixer when it turns
 * visible, and relayouts. setContent places the view left of the band holder only while it is
 * visible. EqView forwards touch input to a drag controller and, on an int change while its meter
 * is visible, builds a filter editor from the input and output set by bindModel.
 */
package blob.processoreditors;

import blob.batchedit.PeqPanel;
import blob.rta3.DiagramPanel;
import blob.rta3.FrequencyGrid;
import blob.rta3.RtaView;
import blob.ey.DragController;
import blob.bandeditor.AbstractBandHolder;
import blob.eq5.BandGuardParams;
import blob.eq5.EqualizerProcessor;
import blob.equalizer7.EqualizerModel;
import blob.equalizer7.IndexedEqualizer;
import blob.gesture.SimpleActorGroup;
import blob.eqview.ButtonNode;
import blob.eqview.GroupNode;
import blob.dial.BarKnob;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.StackLayout;
import blob.listeners.IntListener;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.eqpanel2.BasePanel;
import blob.param4.Parameter2;
import blob.screen.ActivityNavigator;
import blob.pref.ValueHolder;
import blob.f0.Dimens;
import blob.track.BaseStrip;

public final class EqEditor extends BasePanel {
	public final BarKnob filterNode = new BarKnob(context);
	public final EqView view = new EqView(context);

	public EqEditor(ActivityNavigator navigator) {
		super(navigator);

		addActor(filterNode);
		addActor(view);
	}

	@Override public final void setContent(BorderLayout layout) {
		EqView eqView = view;

		// The layout follows the view's current visibility, so bindModel calls updateLayout after
		// flipping it to rebuild this structure.
		boolean visible = eqView.visible;
		AbstractBandHolder<BaseStrip<EqualizerModel>> node = holder;

		if (visible) {
			// Filter view on the left, band holder in the center
			StackLayout innerLayout = new StackLayout(1.2f);
			innerLayout.sizeMode = 1;
			innerLayout.alignY = 3;
			innerLayout.addChild(eqView);

			// Width is five content widths; height is the larger of 1.5 content heights and 30% of
			// this panel's height, e.g. content height 40 and bounds height 600 give max(60, 180)
			// = 180.
			innerLayout.setPreferredSize(
				Dimens.contentWidth * 5.0F, Math.max(Dimens.contentHeight * 1.5F, boundsHeight * 0.3F));

			BorderLayout horizontalLayout = new BorderLayout(Dimens.gridSpace);
			horizontalLayout.leftChild = innerLayout;
			horizontalLayout.centerChild = node;
			layout.centerChild = horizontalLayout;
		} else {
			layout.centerChild = node;
		}
	}

	@Override public final void layoutExtras(BorderLayout layout, ColumnLayout col) {
		col.addChild(filterNode);
		super.layoutExtras(layout, col);
	}

	@Override public final void setActive(boolean active) {
		super.setActive(active);
		// The mix-level knob is shown only while the panel is inactive, the inverse of the flag
		// passed in.
		filterNode.visible = !active;
	}

	@Override public final void bindWith(String title, IndexedEqualizer source, ProcessorModule target, MixerBase context) {
		// The caller's title is ignored; the base is always bound with the fixed title "peq".
		super.bindWith("peq", source, target, context);

		EqualizerProcessor eqModel = (EqualizerProcessor) source;

		// A null source casts to null and leaves the knob without a new binding; a non-null source
		// of another type throws here.
		if (eqModel != null) {
			BarKnob filterNode = this.filterNode;
			filterNode.bindModel(eqModel.mixLevel);
		}
	}

	@Override public final void bindModel(EqualizerModel model) {
		changeTracker.bindStateAndShow(model.enabled, true);

		// Band guard models hide the filter view
		boolean isGuard = model instanceof BandGuardParams;
		boolean isMaster = !isGuard;

		EqView node = view;
		boolean visible = node.visible;
		// True when the view must flip, e.g. visible with a guard model (isMaster false) or hidden
		// with a master model.
		boolean changed = visible != isMaster;

		if (visible && isGuard) {
			node.getRoot();
			node.visible = false;
		} else if (!isGuard && !visible) {
			ProcessorModule target = node.input = this.target;
			MixerBase<?> context = this.gainBar.currentSource;
			node.output = context;

			DiagramPanel filterBank = node.filterBank;
			Parameter2 source = context.routing.outputCurve;
			FrequencyGrid grid = filterBank.grid;

			grid.setData(source, RtaView.dbScale);
			filterBank.delegate.updateRangeFromSlider(context.rta, source);
			node.levelMeter.onRouteChanged(target, context);
		}

		// Only a real visibility change triggers updateLayout, so repeated binds of the same kind
		// of model don't rebuild the layout.
		if (changed) {
			node.visible = isMaster;
			updateLayout();
		}
	}

	public static final class EqView extends SimpleActorGroup implements IntListener {
		public final DiagramPanel filterBank = new DiagramPanel(context, false);
		public final ButtonNode levelMeter = new ButtonNode(context);

		public final DragController touchHandler = new DragController(this, this, null);

		public ProcessorModule input;
		public MixerBase<?> output;

		public EqView(ActivityNavigator navigator) {
			super(navigator);

			// The view starts hidden, so the first master bind always takes the wiring branch in
			// bindModel.
			visible = false;

			addActor(filterBank);
			addActor(levelMeter);
		}

		@Override public final boolean handlePress(int x, int y, int down, int which) {
			return tryPress(x, y, down, which);
		}

		@Override public final boolean handleDrag(int x, int y, int down) {
			return tryDrag(x, y, down);
		}

		@Override public final boolean handleRelease(int x, int y, int down, int which) {
			return tryRelease(x, y, down, which);
		}

		@Override public final void setBounds(float x, float y, float width, float height) {
			super.setBounds(x, y, width, height);

			DiagramPanel filterBank = this.filterBank;
			// The diagram takes the full bounds first so that its grid rectangle is up to date
			// before the meter is placed over it.
			filterBank.setBounds(x, y, width, height);

			// The level meter covers the diagram's grid area
			FrequencyGrid bankGrid = filterBank.grid;
			float meterX = bankGrid.gridX;
			float meterY = bankGrid.gridY;
			float meterW = bankGrid.gridWidth;
			float meterH = bankGrid.gridHeight;

			levelMeter.setBounds(meterX, meterY, meterW, meterH);
		}

		@Override public final void onIntChanged(int down) {
			// Clicks are ignored while the meter is hidden. The input and output fields must
			// already be set by bindModel.
			if (!levelMeter.visible) return;

			ActivityNavigator context = this.context;
			MixerBase<?> mixer = output;

			PeqPanel editor = new PeqPanel(mixer, context);
			editor.setTitle("Filter");

			ProcessorModule target = input;
			editor.cleanup.setChannel(target);

			int[] buffer = new int[0];
			editor.dataStore.setGroups(3, buffer);

			ValueHolder source = editor.stripModel.selection.peqSelection;
			GroupNode exposeTarget = editor.filterList;

			exposeTarget.setSource(target.createSelection(), source, exposeTarget.source.routing);

			editor.removeFromParent();
		}

		@Override public final boolean isFocusable() {
			touchHandler.pause();
			return true;
		}

		@Override public final boolean onPress(float x, float y, int which) {
			touchHandler.resume();
			return true;
		}

		@Override public final void onDrag(float x, float y) {
			touchHandler.drag(x, y);
		}

		@Override public final void onRelease(float x, float y, int which) {
			touchHandler.release();
		}
	}
}

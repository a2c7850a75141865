/*
 * Builds an expander editor with several parts: attack, release and an exp toggle; threshold,
 * lower threshold and makeup knobs; a filter panel; and an editable transfer curve supplied
 * through createContent. bindState binds every control to the EqualizerBase after the base class
 * bind. The curve listens to threshold, gain and the "lowerThr" slot and rebuilds its path when
 * any of them changes. Drags on its two handles write back to those same parameters. getRoot
 * removes the listeners that onSignal adds.
 */
package blob.fxeditors;

import blob.strip5.SoloButton;
import blob.chart2.AbstractDiagram;
import blob.chart2.AbstractDiagram.DiagramHandle;
import blob.overlay.Overlay;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.dial.BarKnob;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.d5.Holder;
import blob.dynamicspanel.EqualizerPanel;
import blob.param4.Parameter2;
import blob.equalizer7.EqualizerBase;
import blob.screen.ActivityNavigator;
import blob.stroke.StrokeGroup;
import blob.track.ChannelStrip.DetailedChannelStrip;
import blob.track.ChannelStrip.GroupStrip;

public final class ExpanderPanel extends DetailedChannelStrip
{
	public static final class ThresholdControls extends GroupStrip
	{
		public final BarKnob thresholdLevel = new BarKnob(context);

		public final BarKnob lowerThreshold = new BarKnob(context);

		public final BarKnob makeupGain = new BarKnob(context);

		public ThresholdControls(ActivityNavigator app)
		{
			super(app);

			addChild(lowerThreshold);
			addChild(thresholdLevel);
			addChild(makeupGain);
		}
	}

	public static final class ExpanderCurve extends AbstractDiagram implements Callback
	{
		/**
		 * Set by onSignal. While it is null, drags do nothing and getRoot only releases the bool
		 * binding.
		 */
		public EqualizerBase expanderParams;

		public Slot<Float> lowerThresholdParam;

		@Override
		public final void onHandleDrag(
				final int handleIndex, DiagramHandle handle, final float x, final float y, float deltaX, float deltaY)
		{
			// Handle 0 is the threshold point. Only its x position is used, so a vertical drag has
			// no effect.
			if(handleIndex == 0)
			{
				EqualizerBase params = expanderParams;

				if(params != null)
				{
					setNormalized(x, params.getThreshold());
				}

				return;
			}

			// Handle 1 is the lower threshold point: x sets "lowerThr", and y moves the gain
			// through adjustRelated.
			if(handleIndex == 1)
			{
				if(expanderParams != null)
				{
					setNormalized(x, lowerThresholdParam);
					adjustRelated(lowerThresholdParam, expanderParams.getGain(), y);
				}
			}
		}

		@Override
		public final void onValueChanged(Object newValue, Object oldValue)
		{
			Float value = (Float) newValue;

			// The new value is not read. Every change triggers a full rebuild from the current
			// parameters.
			rebuildPaths();
		}

		@Override
		public final void onRouteChanged(ProcessorModule module, MixerBase<?> mixer)
		{
		}

		@Override
		public final void getRoot()
		{
			// Copied to a local so the listener is removed from the slot that was bound, even
			// though the field is cleared next.
			Slot boolValue = this.boolValue;

			if(boolValue != null)
			{
				boolValue.removeListener(valueListener);
				this.boolValue = null;
			}

			if(expanderParams == null)
			{
				return;
			}

			// Mirrors the registrations made in onSignal. A non-null expanderParams means
			// lowerThresholdParam was set in that same call.
			lowerThresholdParam.removeListener(this);
			expanderParams.getGain().removeListener(this);
			expanderParams.getThreshold().removeListener(this);
		}

		@Override
		public final void rebuildPaths()
		{
			// onSignal must have run first, because both parameter fields are read here without a
			// null check.
			float depth = normalizedValue(lowerThresholdParam);

			float factor = normalizedValue(expanderParams.getThreshold());

			float exp = relativeGain(expanderParams.getThreshold(), expanderParams.getGain());

			StrokeGroup path = createPath(3);

			Rect2 area = this.plotArea;
			float left = area.x;
			float top = area.y;
			float height = area.height;
			float width = area.width;

			// Both coordinates of the threshold point come from the same normalized value, so the
			// point lies on the plot's diagonal.
			float zhand = left + toX(factor);
			float thand = top + toY(factor);

			Vec2 corner = cornerPoint(0.0F);
			Vec2 center = handleCenter();

			// The path starts at the corner and goes to the handle center, then across to the
			// corner's x. From there it goes to the threshold point, then the lower threshold
			// point, then out past the plot.
			path.setPosition(corner.x, corner.y);
			path.beginAt(center.x, center.y);
			path.lineTo(corner.x, center.y);

			path.appendLine(zhand, thand);

			updateHandle(zhand, thand, 0);

			float qhand = left + toX(depth);
			// Gain pushes the point below the diagonal by exp times the height: with height 100
			// and exp 0.25 it moves 25 units down. The drawn line clamps y to height, while handle
			// 1 keeps the unclamped value.
			float shand = top + toY(depth) + height * exp;
			path.appendLine(qhand, Math.min(height, shand));

			updateHandle(qhand, shand, 1);

			// The last segment runs one full width left and one full height down from handle 1.
			path.appendLine(qhand - width, shand + height);
			storePath(path);
		}

		@Override
		public final void onSignal(
				EqualizerBase settings, ProcessorModule module, final MixerBase<?> mixer)
		{
			expanderParams = settings;

			(lowerThresholdParam = settings.bindByName("lowerThr")).addListener(this);

			bindValue(settings.getEnabled());
			settings.getGain().addListener(this);
			settings.getThreshold().addListener(this);

			Parameter2 parameter = settings.getThreshold().getParameter();
			view.updateTickRange(parameter);

			rebuildPaths();
		}

		public ExpanderCurve(ActivityNavigator app, boolean editable)
		{
			super(app, editable);
		}
	}

	public static final class ExpanderControls extends GroupStrip
	{
		public final BarKnob attack = new BarKnob(context);

		public final BarKnob release = new BarKnob(context);

		public final SoloButton expMode = new SoloButton(context, "Exp");

		public ExpanderControls(ActivityNavigator app)
		{
			super(app);

			addChild(attack);
			addChild(release);
			addChild(expMode);
		}
	}

	public final ExpanderControls expanderControls = new ExpanderControls(context);

	public final ThresholdControls thresholdControls = new ThresholdControls(context);

	public final EqualizerPanel curveNode = new EqualizerPanel(context);

	@Override
	public final AbstractDiagram createContent(ActivityNavigator app, Holder<String> names)
	{
		return new ExpanderCurve(app, true);
	}

	@Override
	public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixer)
	{
		EqualizerBase params = (EqualizerBase) node;

		// The base bind runs first; the panel's own controls are then attached to the same params
		// object.
		super.bindState(params, module, mixer);

		ExpanderControls expander = expanderControls;

		expander.attack.bindModel(params.getAttack());
		expander.release.bindModel(params.getRelease());
		expander.expMode.bindToggle(params.bindByName("exp"), true);

		ThresholdControls thresholds = thresholdControls;

		thresholds.thresholdLevel.bindModel(params.getThreshold());
		// Looked up by name as in ExpanderCurve.onSignal, so the knob and curve handle 1 both
		// address the parameter named lowerThr.
		thresholds.lowerThreshold.bindValue(params.bindByName("lowerThr"));
		thresholds.makeupGain.bindModel(params.getGain());

		curveNode.applySettings(module, params.getFilter());
	}

	@Override
	public final Overlay[] createChildren()
	{
		// The same three children, in the same order, that the constructor adds.
		return new Overlay[] {
				expanderControls,
				thresholdControls,
				curveNode
		};
	}

	public ExpanderPanel(ActivityNavigator app, Holder<String> names)
	{
		super(app, names);

		addChild(expanderControls);
		addChild(thresholdControls);
		addChild(curveNode);
	}
}

/*
 * Wraps an AbstractDiagram as a strip element. Layout stretches the diagram over the strip,
 * routing, listener and selection calls are passed on to it, and bindState gives the equalizer to
 * the diagram's onSignal and copies the diagram's visibility. render draws the diagram's grid plot
 * first and the diagram on top. The Lite variant locks the diagram against touch, shrinks its
 * handles, marks the plot disabled and draws only the diagram, without the grid.
 */
package blob.chart2;

import blob.equalizer7.EqualizerBase;
import blob.layout.RoutingListener;
import blob.layout4.StackLayout;
import blob.listeners.IntListener;
import blob.f0.Dimens;
import blob.mixer25.OverviewModule;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;

public class DiagramWidget extends BaseStrip<EqualizerBase> implements RoutingListener {
	public final AbstractDiagram diagram;

	public DiagramWidget(ActivityNavigator navigator, AbstractDiagram diagramWidget) {
		super(navigator);
		this.diagram = diagramWidget;
		addChild(diagram);
	}

	@Override
	public final void updateLayout() {
		// A stack with weight 1 holding only the diagram gives it the strip's full bounds.
		var stack = new StackLayout(1f);
		var widget = diagram;
		stack.addChild(widget);
		stack.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}

	@Override
	public final void onRouteChanged(ProcessorModule target, MixerBase<?> mixer) {
		diagram.onRouteChanged(target, mixer);
	}

	@Override
	public void bindState(ContainerNode parent, ProcessorModule target, MixerBase mixer) {
		EqualizerBase equalizer = (EqualizerBase) parent;
		// A missing equalizer hides the strip, and render then draws nothing.
		if (equalizer == null) {
			visible = false;
		} else {
			var widget = diagram;
			widget.onSignal(equalizer, target, mixer);
			visible = widget.visible;
		}
	}

	@Override
	public void render(final BatchRenderer renderer, final float tweenAlpha) {
		if (!visible) {
			return;
		}
		var widget = diagram;
		var plot = widget.view;
		plot.render(renderer, tweenAlpha);
		widget.render(renderer, tweenAlpha);
	}

	@Override
	public final void setListener(IntListener listener) {
		diagram.parentView = (OverviewModule) listener;
	}

	@Override
	public final void onSelect(int index) {
		diagram.index = index;
	}

	public static final class DiagramWidgetLite extends DiagramWidget {
		public DiagramWidgetLite(ActivityNavigator navigator, AbstractDiagram diagramWidget) {
			super(navigator, diagramWidget);
			var widget = diagramWidget;
			// Disabling the plot, shrinking the handles to 0.5 × density and locking the diagram
			// turn it into a display-only preview.
			widget.view.disabled = true;
			widget.handleSize = Dimens.density * 0.5f;
			widget.locked = true;
		}

		@Override
		public final void bindState(ContainerNode parent, ProcessorModule target, MixerBase mixer) {
			EqualizerBase equalizer = (EqualizerBase) parent;
			if (equalizer == null) {
				visible = false;
			} else {
				var widget = diagram;
				widget.onSignal(equalizer, target, mixer);
				visible = widget.visible;
			}
		}

		@Override
		public final void render(final BatchRenderer renderer, final float tweenAlpha) {
			if (!visible) {
				return;
			}
			diagram.render(renderer, tweenAlpha);
		}
	}
}

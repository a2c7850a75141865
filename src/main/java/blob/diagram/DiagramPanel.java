/*
 * Panel stacking a hidden grid layer, an image label and a text label over the same bounds. bind
 * looks up the rack container under "fx" in graphModel. With no rack it hides the whole panel.
 * Otherwise it shows the effect's subtitle as an image, and shows the name and grid only when the
 * image label is not visible. An int change opens component 68 as a channel module for this
 * panel's index. Pointer events go through the base try* methods into onPress/onDrag/onRelease,
 * which feed the shared DragController.
 */
package blob.diagram;

import blob.binding.Effect;
import blob.ey.DragController;
import blob.dynamics2.InsertEffect;
import blob.dynamics2.ParamKeys;
import blob.filter3.ForwardingListener;
import blob.gesture.SimpleActorGroup;
import blob.yx.ImageActor;
import blob.listeners.IntListener;
import blob.mixer25.ChannelModuleBase;
import blob.model.Binder2;
import blob.model.Node2;
import blob.model.ScopedNode;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.textlabel.TextLabel;

public final class DiagramPanel extends SimpleActorGroup implements IntListener, Binder2 {

	public final ImageActor valueLabel;
	public final TextLabel nameLabel;
	public final StyledArea gridLayer;
	public final int index;
	public ProcessorModule context7;
	public InsertEffect graphModel;
	public ForwardingListener pendingTask;
	public final DragController mouseHandler = new DragController(this, this, null);

	public DiagramPanel (ActivityNavigator navigator, int i) {
		super(navigator);
		valueLabel = new ImageActor(context, null);
		nameLabel = new TextLabel(context, "");
		index = i;

		// The grid starts hidden and is added first, so the child order is grid, image, text; bind
		// decides later whether the grid shows.
		gridLayer = new StyledArea(navigator, "diagram-grid");
		gridLayer.visible = false;
		addChild(gridLayer);

		addChild(valueLabel);
		addChild(nameLabel);
	}

	@Override
	public final void updateLayout () {
		// All three children take the panel's full bounds, so they overlap rather than tile.
		gridLayer.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
		valueLabel.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
		nameLabel.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}

	@Override
	public final boolean handlePress (int x, int y, int touchX, int button) {
		// A hidden panel, for example after bind found no rack, refuses presses, so no drag can
		// start; drag and release have no such guard.
		if (!visible) return false;

		return tryPress(x, y, touchX, button);
	}

	@Override
	public final boolean handleDrag (int x, int y, int button) {
		return tryDrag(x, y, button);
	}

	@Override
	public final boolean handleRelease (int x, int y, int button, int touchX) {
		return tryRelease(x, y, button, touchX);
	}

	@Override
	public final void bind (Node2 sourceSpec, String stringKey, Object dialog) {
		// graphModel must be set before bind, and the result of findContainer("fx") is used
		// without a check; only the typed RACK lookup is tested for null.
		ScopedNode fxModel = graphModel.findContainer("fx").getTypedContainer(ParamKeys.InsertKeys.RACK);
		if (null == fxModel) {
			valueLabel.setImagePath(null);
			visible = false;
			return;
		}
		Effect ef = (Effect) fxModel.delegate;
		valueLabel.setImagePath(ef.getSubtitle());
		// Which children show depends on the image label's visibility after setImagePath: when it
		// is visible, name and grid are hidden, and when it is not, the effect name is shown
		// instead.
		boolean show = !valueLabel.visible;
		nameLabel.visible = show;
		gridLayer.visible = show;
		if (!valueLabel.visible) {
			nameLabel.setText(ef.getName());
		}
		visible = true;
	}

	@Override
	public final void onIntChanged(int delta) {
		ActivityNavigator cx = context;
		// The delta argument is unused; context7 must be set, and component 68 must be a
		// ChannelModuleBase or the cast throws.
		ChannelModuleBase m = (ChannelModuleBase) cx.app.getComponent(68);
		m.selectedIndex = context7.channelState.initialIndex;
		m.setSteps(index);
		cx.navigate(m);
	}

	@Override
	public final void getRoot () {
		// The pending task is detached after the base teardown and then nulled, so a second call
		// does not detach it again.
		super.getRoot();
		if (pendingTask != null) {
			pendingTask.detach();
			pendingTask = null;
		}
	}

	@Override
	public final boolean onPress (float x, float y, int button) {
		// Always claims the press; the button picks the drag mode for the following drag and
		// release calls.
		mouseHandler.setMode(button);
		return true;
	}

	@Override
	public final void onDrag (float x, float y) {
		mouseHandler.drag(x, y);
	}

	@Override
	public final void onRelease (float x, float y, int button) {
		mouseHandler.release();
	}
}

/*
 * A switch container whose off-state child is a view holding an LED image and a brush-drawn label.
 * updateLayout places the two inside that view before the superclass lays out the container.
 */
package blob.fxpanel;

import blob.strip5.SwitchContainer;
import blob.ex.BrushView;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.GroupLayout;
import blob.screen.ActivityNavigator;
import blob.view4.ViewBinding;
import blob.yx.ImageActor;

public final class LedPanel4 extends SwitchContainer{

	public final ViewBinding ledBody;
	public final ImageActor ledBase;
	public final BrushView label;
	
	public LedPanel4(ActivityNavigator ui) {
		super(ui);
		AbstractMixerScreen context = ui.app.context;

		ledBody = new ViewBinding(ui);
		setOffChild(ledBody);
		ledBase = new ImageActor(ui);
		ledBase.alpha = -4.253659E37f;
		ledBase.setImagePath("led_base");
		ledBody.addChild(ledBase);
		label = new BrushView(ui);
		label.parseStrokeWidth("0,0,0,50");
		ledBody.addChild(label);
	}
	
	@Override
	public void updateLayout(){
		GroupLayout group = new GroupLayout();
		// The LED sits near the right edge at x 0.775, and the label takes the left third starting
		// at 0.03.
		group.addChild(ledBase, 0.775f, 0.300f, 0.2f, 0.4f);
		group.addChild(label, 0.03f, 0.25f, 0.34f, 0.46f);
		ledBody.binding = group;
		// The new binding is installed before super.updateLayout runs, so that pass sees the
		// current group.
		super.updateLayout();
	}

}

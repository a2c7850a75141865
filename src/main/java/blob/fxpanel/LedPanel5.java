/*
 * Provides a two-state switch container. The off child, ledBack, holds an LED base image and a
 * bordered brush view, while the on child, wingBack, holds a border and a shadow image. The
 * constructor builds both trees once. Each updateLayout call replaces both bindings with new group
 * layouts and then lets the base class lay out.
 */
package blob.fxpanel;

import blob.strip5.SwitchContainer;
import blob.yx.ImageActor;
import blob.layout4.GroupLayout;
import blob.mixer28.AbstractMixerScreen;
import blob.ex.BrushView;
import blob.screen.ActivityNavigator;
import blob.view4.ViewBinding;

public final class LedPanel5 extends SwitchContainer
{
	public final ViewBinding ledBack;
	public final ImageActor  ledBase;
	public final BrushView ledBorder;

	public final ViewBinding wingBack;
	public final BrushView wingBorder;
	public final ImageActor  wingShadow;

	public LedPanel5(ActivityNavigator context, float ledOffset) {
		super(context);

		AbstractMixerScreen app = context.app.context;

		ledBack = new ViewBinding(context);
		setOffChild(ledBack);

		ledBase = new ImageActor(context);
		// The caller's ledOffset becomes the base image's alpha without any clamping.
		ledBase.alpha = ledOffset;
		ledBase.setImagePath("led_base");
		ledBack.addChild(ledBase);

		ledBorder = new BrushView(context);
		ledBorder.parseStrokeWidth("120,120,120");
		ledBack.addChild(ledBorder);

		wingBack = new ViewBinding(context);
		setOnChild(wingBack);

		wingBorder = new BrushView(context);
		wingBorder.parseStrokeWidth("200,200,200");
		wingBack.addChild(wingBorder);

		wingShadow = new ImageActor(context);
		// The shadow is the only image here that sets useExplicitBounds.
		wingShadow.useExplicitBounds = true;
		wingShadow.setImagePath("wing_shadow_b");
		wingBack.addChild(wingShadow);
	}

	@Override
	public final void updateLayout() {
		GroupLayout b1 = new GroupLayout();
		// The base image is placed with negative first values (-0.025, -0.6), so it starts before
		// the group's origin on both axes.
		b1.addChild(ledBase, -0.025f, -0.6f, 1f, 0.35f);
		b1.addChild(ledBorder, 0.36f, 0.3f, 0.215f, 0.5f);
		ledBack.binding = b1;

		GroupLayout b2 = new GroupLayout();
		// The border in this tree gets the same four values (0.36, 0.3, 0.215, 0.5) as ledBorder
		// in the off tree, so both borders are given an identical rectangle.
		b2.addChild(wingBorder, 0.36f, 0.3f, 0.215f, 0.5f);
		b2.addChild(wingShadow, 0.37f, 0.78f, 0.215f, 0.2f);
		wingBack.binding = b2;

		// This runs after both bindings are replaced, so the base layout works on the new trees.
		super.updateLayout();
	}

}

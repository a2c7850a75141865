/*
 * Builds a rack view over one background image with twelve rotary controls and five lamp controls.
 * The constructor creates and adds every child once, giving ten controls one set of arguments and
 * two controls another, and giving the lamps one of two values. Each updateLayout call runs
 * createDrawable, which places every child by four fractional values against the background image
 * inside a new group layout wrapped in padding. That padding is then sized to the panel's bounds.
 */
package blob.fxpanel;

import blob.screen.ActivityNavigator;
import blob.mixer28.AbstractMixerScreen;
import blob.gesture.ClipGroup;
import blob.yx.ImageActor;
import blob.overlay.Overlay;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.f0.Dimens;

/**
 * FX-Rack-Ansicht Wing FORT110 mit zwoelf Reglern und fuenf Leuchten.
 */
public final class WingFxFort110Panel extends ClipGroup {
	
	/**
	 * Hauptbild des FORT110-Felds.
	 */
	public final ImageActor wingFxFort110;
	
	/**
	 * Regler 1.
	 */
	public final RotaryControl fortGauge1;
	
	/**
	 * Regler 2.
	 */
	public final RotaryControl fortGauge2;
	
	/**
	 * Regler 3.
	 */
	public final RotaryControl fortGauge3;
	
	/**
	 * Regler 4.
	 */
	public final RotaryControl fortGauge4;
	
	/**
	 * Regler 5.
	 */
	public final RotaryControl fortGauge5;
	
	/**
	 * Regler 6.
	 */
	public final RotaryControl fortGauge6;
	
	/**
	 * Regler 7.
	 */
	public final RotaryControl fortGauge7;
	
	/**
	 * Regler 8.
	 */
	public final RotaryControl fortGauge8;
	
	/**
	 * Regler 9.
	 */
	public final RotaryControl fortGauge9;
	
	/**
	 * Regler 10.
	 */
	public final RotaryControl fortGauge10;
	
	/**
	 * Regler 11.
	 */
	public final RotaryControl fortGauge11;
	
	/**
	 * Regler 12.
	 */
	public final RotaryControl fortGauge12;
	
	/**
	 * Leuchte 1.
	 */
	public final LedBaseControl fortLamp1;
	
	/**
	 * Leuchte 2.
	 */
	public final LedBaseControl fortLamp2;
	
	/**
	 * Leuchte 3.
	 */
	public final LedBaseControl fortLamp3;
	
	/**
	 * Leuchte 4.
	 */
	public final LedBaseControl fortLamp4;
	
	/**
	 * Leuchte 5.
	 */
	public final LedBaseControl fortLamp5;
	
	/**
	 * Erzeugt die Ansicht Wing-FORT110.
	 */
	public WingFxFort110Panel(ActivityNavigator context) {
		super(context);
		AbstractMixerScreen app = context.app.context;
		
		wingFxFort110 = new ImageActor(context);
		wingFxFort110.setImagePath("wing_fx_fort110");
		// The background width is capped at 1000 density-scaled units.
		wingFxFort110.maxWidth = 1000f * Dimens.density;
		addChild(wingFxFort110);
		
		// Controls 1 to 7, 9, 11 and 12 use (120, 300, 3). Only controls 8 and 10 use (180, 145,
		// 3).
		fortGauge1 = new RotaryControl(context, 120f, 300f, 3);
		addChild(fortGauge1);
		
		fortGauge2 = new RotaryControl(context, 120f, 300f, 3);
		addChild(fortGauge2);
		
		fortGauge3 = new RotaryControl(context, 120f, 300f, 3);
		addChild(fortGauge3);
		
		fortGauge4 = new RotaryControl(context, 120f, 300f, 3);
		addChild(fortGauge4);
		
		fortGauge5 = new RotaryControl(context, 120f, 300f, 3);
		addChild(fortGauge5);
		
		fortGauge6 = new RotaryControl(context, 120f, 300f, 3);
		addChild(fortGauge6);
		
		fortGauge7 = new RotaryControl(context, 120f, 300f, 3);
		addChild(fortGauge7);
		
		// This is one of the two controls built with 180 and 145 instead of 120 and 300.
		fortGauge8 = new RotaryControl(context, 180f, 145f, 3);
		addChild(fortGauge8);
		
		fortGauge9 = new RotaryControl(context, 120f, 300f, 3);
		addChild(fortGauge9);
		
		fortGauge10 = new RotaryControl(context, 180f, 145f, 3);
		addChild(fortGauge10);
		
		fortGauge11 = new RotaryControl(context, 120f, 300f, 3);
		addChild(fortGauge11);
		
		fortGauge12 = new RotaryControl(context, 120f, 300f, 3);
		addChild(fortGauge12);
		
		// Lamps 1 to 3 share one value and lamps 4 and 5 share another.
		fortLamp1 = new LedBaseControl(context, -4.253659E37f);
		addChild(fortLamp1);
		
		fortLamp2 = new LedBaseControl(context, -4.253659E37f);
		addChild(fortLamp2);
		
		fortLamp3 = new LedBaseControl(context, -4.253659E37f);
		addChild(fortLamp3);
		
		fortLamp4 = new LedBaseControl(context, -4.28676E37f);
		addChild(fortLamp4);
		
		fortLamp5 = new LedBaseControl(context, -4.28676E37f);
		addChild(fortLamp5);
	}
	
	/**
	 * Aktualisiert Regler- und Leuchtenlayouts.
	 */
	@Override
	public final void updateLayout() {
		// The cast below holds only while createDrawable returns its PaddingLayout.
		Overlay fxDrawable = this.createDrawable();
		((PaddingLayout) fxDrawable).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}
	
	/**
	 * Erzeugt die Layoutkette des FORT110-Felds.
	 */
	@Override
	public final Overlay createDrawable() {
		float sideInset = 10f * Dimens.density;
		
		PaddingLayout mainPadding = new PaddingLayout();
		mainPadding.setPadding(sideInset);
		
		GroupLayout rackLayout = new GroupLayout();
		rackLayout.anchor = wingFxFort110;
		
		// Two sizes are used. Controls 1, 4, 7 and 9 get 0.1 and 0.33, and every other control
		// gets 0.08 and 0.26.
		rackLayout.addChild(fortGauge1, 0.038f, 0.48f, 0.1f, 0.33f);
		// Controls 2 and 3 share the first value 0.159, as do controls 5 and 6 at 0.39. Within
		// each pair the second values are 0.212 and 0.565.
		rackLayout.addChild(fortGauge2, 0.159f, 0.212f, 0.08f, 0.26f);
		rackLayout.addChild(fortGauge3, 0.159f, 0.565f, 0.08f, 0.26f);
		rackLayout.addChild(fortGauge4, 0.272f, 0.48f, 0.1f, 0.33f);
		rackLayout.addChild(fortGauge5, 0.39f, 0.212f, 0.08f, 0.26f);
		rackLayout.addChild(fortGauge6, 0.39f, 0.565f, 0.08f, 0.26f);
		rackLayout.addChild(fortGauge7, 0.607f, 0.175f, 0.1f, 0.33f);
		// Controls 8 and 10, the two built with different arguments, both sit on the 0.565 row.
		rackLayout.addChild(fortGauge8, 0.522f, 0.565f, 0.08f, 0.26f);
		rackLayout.addChild(fortGauge9, 0.767f, 0.175f, 0.1f, 0.33f);
		rackLayout.addChild(fortGauge10, 0.684f, 0.565f, 0.08f, 0.26f);
		rackLayout.addChild(fortGauge11, 0.814f, 0.565f, 0.08f, 0.26f);
		rackLayout.addChild(fortGauge12, 0.907f, 0.565f, 0.08f, 0.26f);
		
		// All lamps share the second value 0.24 and the sizes 0.05 and 0.14. Sorted by first value
		// they run 1 (0.028), 4 (0.101), 5 (0.334), 2 (0.5) and 3 (0.922), which is not their
		// numbering order.
		rackLayout.addChild(fortLamp1, 0.028f, 0.24f, 0.05f, 0.14f);
		rackLayout.addChild(fortLamp2, 0.5f, 0.24f, 0.05f, 0.14f);
		rackLayout.addChild(fortLamp3, 0.922f, 0.24f, 0.05f, 0.14f);
		rackLayout.addChild(fortLamp4, 0.101f, 0.24f, 0.05f, 0.14f);
		rackLayout.addChild(fortLamp5, 0.334f, 0.24f, 0.05f, 0.14f);
		
		mainPadding.child = rackLayout;
		
		// asLayout runs only after the group has been set as the padding's child.
		mainPadding.asLayout();
		return mainPadding;
	}
}

/*
 * Places three knobs and an LED switch over a background image. The constructor creates and adds
 * them. createDrawable anchors a GroupLayout to that image and positions each child by four
 * fractions, wrapped in a PaddingLayout that updateLayout fits to the group's bounds on each pass.
 */
package blob.fxpanel;

/**
 * This actor contains the element of the wave designer panel.
 */
public final class WaveDesignerPanel
extends blob.gesture.ClipGroup {
	public final blob.yx.ImageActor display;
	public final Knob waveKnobA;
	public final Knob waveKnobB;
	public final Knob waveKnobC;
	public final blob.toggle.BoundSwitch ledIndicator;
	
	public WaveDesignerPanel(blob.screen.ActivityNavigator context) {
		super(context);
		blob.mixer28.AbstractMixerScreen screen = context.app.context;
		this.display = new blob.yx.ImageActor(context);
		this.display.setImagePath("wing_fx_xm32_wave_designer");
		this.display.maxWidth = blob.f0.Dimens.unit * 850.0F;
		addChild(this.display);
		addChild(this.waveKnobA = new Knob(context, 4));
		addChild(this.waveKnobB = new Knob(context, 4));
		addChild(this.waveKnobC = new Knob(context, 4));
		// The same image name is passed for both states, with separate offColor and onColor
		// values, and the switch is drawn at scale 2.
		this.ledIndicator = new blob.toggle.BoundSwitch(context, "led_base", "led_base");
		this.ledIndicator.offColor = -4.2535296E37F;
		this.ledIndicator.onColor = 4.1490204E34F;
		this.ledIndicator.setScale(2.0F);
		addChild(this.ledIndicator);
	}
	
	@Override
	public final void updateLayout() {
		((blob.layout4.PaddingLayout)this.createDrawable()).setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
	}
	
	@Override
	public final blob.overlay.Overlay createDrawable() {
		blob.layout4.PaddingLayout direct = new blob.layout4.PaddingLayout();
		{
			blob.layout4.GroupLayout a = new blob.layout4.GroupLayout();
			a.anchor = this.display;
			a.addChild(this.waveKnobA, 0.1585F, 0.36F, 0.079F, 0.46F);
			a.addChild(this.waveKnobB, 0.355F, 0.36F, 0.079F, 0.45F);
			// waveKnobC is the largest knob, 0.125 wide against 0.079 for the other two.
			a.addChild(this.waveKnobC, 0.732F, 0.29F, 0.125F, 0.65F);
			a.addChild(this.ledIndicator, 0.553F, 0.56F, 0.08F, 0.08F);
			direct.child = a;
		}
		direct.asLayout();
		return direct;
	}
}

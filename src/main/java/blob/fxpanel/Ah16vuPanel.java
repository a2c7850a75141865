/*
 * Builds a rack view from one background image with three rotary controls, three VU button panels
 * and a needle meter placed on top of it. The constructor creates every child once and adds it to
 * the group. Each updateLayout call runs createDrawable, which wraps those same children in a new
 * padding-and-group layout chain, and then sizes that chain to the panel's own bounds. Every child
 * is placed by four fractional values, with the background image set as the group's anchor.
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
import blob.meter4.NeedleMeter;
import blob.param.curve.SegmentedCurve;

/**
 * FX-Rack-Ansicht Ah-16VU.
 * Drei Regler links, drei VU-Buttons und das Zeigerinstrument rechts.
 */
public final class Ah16vuPanel extends ClipGroup {
	
	/**
	 * Hauptbild des 16-VU-Felds.
	 */
	public final ImageActor ahFx16vu;
	
	/**
	 * Regeleinheit 1 des Racks.
	 */
	public final RotaryControl ahGauge1;
	
	/**
	 * Regeleinheit 2 des Racks.
	 */
	public final RotaryControl ahGauge2;
	
	/**
	 * Regeleinheit 3 des Racks.
	 */
	public final RotaryControl ahGauge3;
	
	/**
	 * VU-Button links.
	 */
	public final VuButtonPanel ahButton1;
	
	/**
	 * VU-Button mitte.
	 */
	public final VuButtonPanel ahButton2;
	
	/**
	 * VU-Button rechts.
	 */
	public final VuButtonPanel ahButton3;
	
	/**
	 * Zeigerinstrument rechts.
	 */
	public final NeedleMeter ahDial;
	
	/**
	 * Erzeugt die Ah-16VU-Ansicht.
	 */
	public Ah16vuPanel(ActivityNavigator context) {
		super(context);
		AbstractMixerScreen app = context.app.context;
		
		ahFx16vu = new ImageActor(context);
		ahFx16vu.setImagePath("ah_fx_16vu");
		// The background width is capped at 1000 density-scaled units, for example 2000 at a
		// density of 2.
		ahFx16vu.maxWidth = 1000f * Dimens.density;
		addChild(ahFx16vu);
		
		// The three controls differ only in their second argument: 0.475 for the outer two and
		// 0.68 for the middle one.
		ahGauge1 = new RotaryControl(context, 0.475f);
		addChild(ahGauge1);
		
		ahGauge2 = new RotaryControl(context, 0.68f);
		addChild(ahGauge2);
		
		ahGauge3 = new RotaryControl(context, 0.475f);
		addChild(ahGauge3);
		
		ahButton1 = new VuButtonPanel(context);
		addChild(ahButton1);
		
		ahButton2 = new VuButtonPanel(context);
		addChild(ahButton2);
		
		ahButton3 = new VuButtonPanel(context);
		addChild(ahButton3);
		
		ahDial = new NeedleMeter(context);
		// The pivot, height factor and scale set here are the only meter values besides the zone
		// table, and each is fixed at construction.
		ahDial.setPivot(0.5f, 1f);
		ahDial.heightFactor = -0.402f;
		ahDial.scale = 1.60f;
		// One value segment from -40 to 20 (a span of 60) is paired with one angle segment from
		// 229 to 309 (a span of 80). Read as a linear pairing, that gives 4/3 angle units per
		// value unit, so -10 lands at 269.
		SegmentedCurve.Segment[] valueSegments = {new SegmentedCurve.Segment(-40f, 20f, 1f)};
		SegmentedCurve.Segment[] angleSegments = {new SegmentedCurve.Segment(229f, 309f, 1f)};
		ahDial.zones = new NeedleMeter.ZoneTable(valueSegments, angleSegments);
		addChild(ahDial);
	}
	
	/**
	 * Aktualisiert Panel-, Regler- und Anzeigelayouts.
	 */
	@Override
	public final void updateLayout() {
		// A new layout chain is built on every call. The cast below holds only while
		// createDrawable returns its PaddingLayout.
		Overlay fxDrawable = this.createDrawable();
		((PaddingLayout) fxDrawable).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}
	
	/**
	 * Erzeugt die Layoutkette des Ah-16VU-Felds.
	 */
	@Override
	public final Overlay createDrawable() {
		float sideInset = 10f * Dimens.density;
		
		PaddingLayout mainPadding = new PaddingLayout();
		mainPadding.setPadding(sideInset);
		
		GroupLayout rackLayout = new GroupLayout();
		rackLayout.anchor = ahFx16vu;
		// All three controls share the second value 0.290 and the size values 0.142 and 0.465.
		// Their first values step by about 0.2: 0.042, 0.246, 0.448.
		rackLayout.addChild(ahGauge1, 0.042f, 0.290f, 0.142f, 0.465f);
		rackLayout.addChild(ahGauge2, 0.246f, 0.290f, 0.142f, 0.465f);
		rackLayout.addChild(ahGauge3, 0.448f, 0.290f, 0.142f, 0.465f);
		// The step between the buttons' first values (0.080, then 0.079) equals their third value
		// of 0.08.
		rackLayout.addChild(ahButton1, 0.690f, 0.815f, 0.08f, 0.15f);
		rackLayout.addChild(ahButton2, 0.770f, 0.815f, 0.08f, 0.15f);
		rackLayout.addChild(ahButton3, 0.849f, 0.815f, 0.08f, 0.15f);
		rackLayout.addChild(ahDial, 0.680f, 0.250f, 0.25f, 0.65f);
		
		mainPadding.child = rackLayout;
		
		// asLayout is called only after the group has been set as the padding's child.
		mainPadding.asLayout();
		return mainPadding;
	}
}

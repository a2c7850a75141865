/*
 * Builds one of two reverb panel forms, chosen by an integer. Kind 1 places small knobs and two
 * LED switches over a background image, and any other kind builds header-and-label sections of bar
 * knobs and fixed dual sliders. Most shared fields are typed as Widget so each form can store its
 * own classes, and createDrawable casts them back per branch. The constructor branches on kind,
 * while updateLayout and createDrawable branch on mode, which holds the same value: mode 0 selects
 * the section layout, and any other mode selects the image layout.
 */
package blob.fxpanel;

import com.badlogic.gdx.graphics.Color;
public final class ReverbPanel
extends blob.gesture.ClipGroup {
	/**
	 * Declared before the constructor but, like the other final fields, assigned exactly once in
	 * each constructor branch; Java rejects a branch that skips or repeats an assignment.
	 */
	public final blob.ui3.Widget header;
	
	public ReverbPanel(blob.screen.ActivityNavigator context, int kind) {
		super(context);
		// Stored so that updateLayout and createDrawable, which run later, rebuild the layout that
		// matches the widgets chosen below.
		this.mode = kind;
		switch (kind) {
			case 1: {
				blob.mixer28.AbstractMixerScreen screen = context.app.context;
				{
					blob.yx.ImageActor o = new blob.yx.ImageActor(context);
					this.header = o;
					// This image becomes the anchor of the group layout built in createDrawable;
					// its maxWidth is set to 1000 units.
					o.setImagePath("wing_fx_mach_eq");
					o.maxWidth = blob.f0.Dimens.unit * 1000.0F;
					addChild(o);
				}
				addChild(this.sizeHeader = new WingSmallKnob(context, 120.0F, Color.WHITE_FLOAT_BITS, 300.0F));
				addChild(this.levelsHeader = new WingSmallKnob(context, 120.0F, Color.WHITE_FLOAT_BITS, 300.0F));
				addChild(this.earlyReflectionsLabel = new WingSmallKnob(context, 120.0F, Color.WHITE_FLOAT_BITS, 300.0F));
				addChild(this.sizeLabel = new WingSmallKnob(context, 178.0F, Color.WHITE_FLOAT_BITS, 150.0F));
				addChild(this.levelsLabel = new WingSmallKnob(context, 120.0F, Color.WHITE_FLOAT_BITS, 300.0F));
				addChild(this.reflectionKnob = new WingSmallKnob(context, 120.0F, Color.WHITE_FLOAT_BITS, 300.0F));
				// Only this knob gets a different second argument; its field is typed StyledKnob,
				// so both WingSmallKnob and BarKnob must be assignable to it.
				addChild(this.reflectionFader1 = new WingSmallKnob(context, 120.0F, -4.2535296E37F, 300.0F));
				{
					// In this form, reflectionFader2 holds a switch container, sizeKnob1 holds its
					// off-child view binding and sizeKnob2 holds the LED image; createDrawable
					// casts them to exactly these types.
					blob.strip5.SwitchContainer o = new blob.strip5.SwitchContainer(context);
					this.reflectionFader2 = o;
					addChild(o);
					{
						blob.gesture.ActorGroup<blob.ui3.Widget> on = new blob.view4.ViewBinding(context);
						this.sizeKnob1 = on;
						o.setOffChild(on);
						{
							blob.yx.ImageActor i = new blob.yx.ImageActor(context);
							this.sizeKnob2 = i;
							i.alpha = -4.2866305E37F;
							i.setImagePath("led_base");
							on.addChild((blob.ui3.Widget)i);
						}
					}
				}
				{
					// The second LED switch follows the same pattern through levelFader1,
					// levelFader2 and levelFader3.
					blob.strip5.SwitchContainer o = new blob.strip5.SwitchContainer(context);
					this.levelFader1 = o;
					addChild(o);
					{
						blob.gesture.ActorGroup<blob.ui3.Widget> on = new blob.view4.ViewBinding(context);
						this.levelFader2 = on;
						o.setOffChild(on);
						{
							blob.yx.ImageActor i = new blob.yx.ImageActor(context);
							this.levelFader3 = i;
							i.alpha = -4.2866305E37F;
							i.setImagePath("led_base");
							on.addChild((blob.ui3.Widget)i);
						}
					}
				}
				
			} break;
			default: {
				blob.mixer28.AbstractMixerScreen screen = context.app.context;
				addChild(this.header = new blob.shapes.StyledArea(context));
				addChild(this.earlyReflectionsLabel = new blob.textlabel.TextLabel(context, "Early Reflections"));
				{
					// The list view goes through a DelegatingWidget-typed local into the Widget
					// field reflectionKnob; case 0 of createDrawable casts it back to
					// BaseListView.
					blob.tabs.DelegatingWidget<blob.strip5.SoloButton> o = new blob.controls5.BaseListView(context);
					this.reflectionKnob = o;
					o.setRatio(blob.f0.Dimens.unit * 120.0F);
					addChild(o);
				}
				addChild(this.reflectionFader1 = new blob.dial.BarKnob(context));
				addChild(this.reflectionFader2 = new blob.dial.BarKnob(context));
				addChild(this.sizeHeader = new blob.shapes.StyledArea(context));
				addChild(this.sizeLabel = new blob.textlabel.TextLabel(context, "Size"));
				{
					blob.ui3.Widget o = new blob.dial.BarKnob(context);
					this.sizeKnob1 = o;
					// Both size knobs set position.x and position.y to the same 130-unit value.
					float size = blob.f0.Dimens.unit * 130.0F;
					o.position.y = size;
					o.position.x = size;
					addChild(o);
				}
				{
					blob.ui3.Widget o = new blob.dial.BarKnob(context);
					this.sizeKnob2 = o;
					float size = blob.f0.Dimens.unit * 130.0F;
					o.position.y = size;
					o.position.x = size;
					addChild(o);
				}
				addChild(this.levelsHeader = new blob.shapes.StyledArea(context));
				addChild(this.levelsLabel = new blob.textlabel.TextLabel(context, "Levels"));
				{
					blob.ui3.Widget o = new blob.slider.view.FixedDualSlider(context);
					this.levelFader1 = o;
					o.position.y = blob.f0.Dimens.unit * 300.0F;
					addChild(o);
				}
				{
					blob.ui3.Widget o = new blob.slider.view.FixedDualSlider(context);
					this.levelFader2 = o;
					o.position.y = blob.f0.Dimens.unit * 300.0F;
					addChild(o);
				}
				{
					blob.ui3.Widget o = new blob.slider.view.FixedDualSlider(context);
					this.levelFader3 = o;
					o.position.y = blob.f0.Dimens.unit * 300.0F;
					addChild(o);
				}
				
			} break;
		}
	}
	
	/**
	 * Each cast matches the root built by the same mode branch in createDrawable: PaddingLayout
	 * for the default branch, and LayoutBox for the ExpandLayout of case 0.
	 */
	@Override
	public final void updateLayout() {
		switch (this.mode) {
			default: {
				((blob.layout4.PaddingLayout)this.createDrawable()).setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
			} break;
			case 0: {
				((blob.layout4.LayoutBox)this.createDrawable()).setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
			} break;
		}
	}
	
	@Override
	public final blob.overlay.Overlay createDrawable() {
		switch (this.mode) {
			default: {
				blob.layout4.PaddingLayout direct = new blob.layout4.PaddingLayout();
				// Sets right and left2 together to 10 units; no other padding is set here.
				direct.right = direct.left2 = blob.f0.Dimens.unit * 10.0F;
				{
					blob.layout4.GroupLayout a = new blob.layout4.GroupLayout();
					{
						a.anchor = (blob.yx.ImageActor)this.header;
						// Seven knobs in two rows. The first row sits at y 0.08 with x 0.102,
						// 0.335, 0.566 and 0.8, about 0.233 apart. The second sits at y 0.46 with
						// x 0.218, 0.45 and 0.685, roughly halfway between those.
						a.addChild((WingSmallKnob)this.sizeHeader, 0.102F, 0.08F, 0.105F, 0.45F);
						a.addChild((WingSmallKnob)this.levelsHeader, 0.335F, 0.08F, 0.105F, 0.45F);
						a.addChild((WingSmallKnob)this.earlyReflectionsLabel, 0.566F, 0.08F, 0.105F, 0.45F);
						a.addChild((WingSmallKnob)this.sizeLabel, 0.8F, 0.08F, 0.105F, 0.45F);
						a.addChild((WingSmallKnob)this.levelsLabel, 0.218F, 0.46F, 0.105F, 0.45F);
						a.addChild((WingSmallKnob)this.reflectionKnob, 0.45F, 0.46F, 0.105F, 0.45F);
						a.addChild((WingSmallKnob)this.reflectionFader1, 0.685F, 0.46F, 0.105F, 0.45F);
						{
							// A new GroupLayout is bound to the LED's view binding on each pass;
							// the image sits at x 0.8 here and at x 0.0 in the second switch
							// below.
							blob.layout4.GroupLayout o = new blob.layout4.GroupLayout();
							o.addChild((blob.yx.ImageActor)this.sizeKnob2, 0.8F, 0.25F, 0.2F, 0.5F);
							((blob.view4.ViewBinding)this.sizeKnob1).binding = o;
						}
						// The two switches share y 0.635 and a size of 0.105 by 0.2, one at x
						// 0.0445 and the other at x 0.855.
						a.addChild((blob.strip5.SwitchContainer)this.reflectionFader2, 0.0445F, 0.635F, 0.105F, 0.2F);
						{
							blob.layout4.GroupLayout o = new blob.layout4.GroupLayout();
							o.addChild((blob.yx.ImageActor)this.levelFader3, 0.0F, 0.25F, 0.2F, 0.5F);
							((blob.view4.ViewBinding)this.levelFader2).binding = o;
						}
						a.addChild((blob.strip5.SwitchContainer)this.levelFader1, 0.855F, 0.635F, 0.105F, 0.2F);
					}
					direct.child = (blob.overlay.Overlay)a;
				}
				direct.asLayout();
				return (blob.overlay.Overlay)direct;
			}
			case 0: {
				// Same shape as the diffusion panel: a column of two header-and-label sections,
				// then a levels section, all under one ExpandLayout with 10 units and mode 4.
				blob.layout4.ExpandLayout direct = new blob.layout4.ExpandLayout(blob.f0.Dimens.unit * 10.0F, 4);
				{
					blob.layout4.ColumnLayout a = new blob.layout4.ColumnLayout(blob.f0.Dimens.unit * 1.0F, 0);
					{
						{
							blob.layout4.PairLayout b = new blob.layout4.PairLayout();
							b.leading = (blob.shapes.StyledArea)this.header;
							b.right = (blob.textlabel.TextLabel)this.earlyReflectionsLabel;
							{
								blob.layout4.ExpandLayout c = new blob.layout4.ExpandLayout(blob.f0.Dimens.unit * 20.0F, 0);
								c.alignment = 0;
								c.addChild((blob.controls5.BaseListView)this.reflectionKnob);
								c.addChild((blob.dial.BarKnob)this.reflectionFader1);
								c.addChild((blob.dial.BarKnob)this.reflectionFader2);
								c.asLayout();
								b.addChild((blob.overlay.Overlay)c);
							}
							b.asLayout();
							a.addChild((blob.overlay.Overlay)b);
						}
						{
							blob.layout4.PairLayout b = new blob.layout4.PairLayout();
							b.leading = (blob.shapes.StyledArea)this.sizeHeader;
							b.right = (blob.textlabel.TextLabel)this.sizeLabel;
							{
								blob.layout4.ExpandLayout c = new blob.layout4.ExpandLayout(blob.f0.Dimens.unit * 20.0F, 0);
								c.alignment = 0;
								c.addChild((blob.dial.BarKnob)this.sizeKnob1);
								c.addChild((blob.dial.BarKnob)this.sizeKnob2);
								c.asLayout();
								b.addChild((blob.overlay.Overlay)c);
							}
							b.asLayout();
							a.addChild((blob.overlay.Overlay)b);
						}
						a.asLayout();
						direct.addChild((blob.overlay.Overlay)a);
					}
				}
				{
					blob.layout4.PairLayout a = new blob.layout4.PairLayout();
					a.leading = (blob.shapes.StyledArea)this.levelsHeader;
					a.right = (blob.textlabel.TextLabel)this.levelsLabel;
					{
						blob.layout4.ExpandLayout b = new blob.layout4.ExpandLayout(blob.f0.Dimens.unit * 1.0F, 0);
						b.addChild((blob.slider.view.FixedDualSlider)this.levelFader1);
						b.addChild((blob.slider.view.FixedDualSlider)this.levelFader2);
						b.addChild((blob.slider.view.FixedDualSlider)this.levelFader3);
						b.asLayout();
						a.addChild((blob.overlay.Overlay)b);
					}
					a.asLayout();
					direct.addChild((blob.overlay.Overlay)a);
				}
				direct.asLayout();
				return (blob.overlay.Overlay)direct;
			}
		}
	}
	
	public final int mode;
	public final blob.ui3.Widget earlyReflectionsLabel;
	public final blob.ui3.Widget reflectionKnob;
	public final blob.dial.StyledKnob reflectionFader1;
	public final blob.ui3.Widget reflectionFader2;
	public final blob.ui3.Widget sizeHeader;
	public final blob.ui3.Widget sizeLabel;
	public final blob.ui3.Widget sizeKnob1;
	public final blob.ui3.Widget sizeKnob2;
	public final blob.ui3.Widget levelsHeader;
	public final blob.ui3.Widget levelsLabel;
	public final blob.ui3.Widget levelFader1;
	public final blob.ui3.Widget levelFader2;
	public final blob.ui3.Widget levelFader3;
}

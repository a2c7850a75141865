/*
 * Builds an output-stage panel with seven fixed dual sliders, Front and Back buttons, an on/off
 * button and three labels. The constructor adds every widget as a child. createDrawable lays them
 * out in one ExpandLayout row: the sliders are grouped as three pairs and a final single one,
 * separated by FixedBox spacers, with a column of buttons and labels at the end. updateLayout
 * builds that tree anew and sets it to the group's bounds.
 */
package blob.fxpanel;

public final class OutputStagePanel
extends blob.gesture.ClipGroup {
	public OutputStagePanel(blob.screen.ActivityNavigator context) {
		super(context);
		blob.mixer28.AbstractMixerScreen screen = context.app.context;
		addChild(this.header = new blob.shapes.StyledArea(context));
		addChild(this.knob1 = new blob.slider.view.FixedDualSlider(context));
		addChild(this.knob2 = new blob.slider.view.FixedDualSlider(context));
		addChild(this.knob3 = new blob.slider.view.FixedDualSlider(context));
		addChild(this.knob4 = new blob.slider.view.FixedDualSlider(context));
		addChild(this.knob5 = new blob.slider.view.FixedDualSlider(context));
		addChild(this.knob6 = new blob.slider.view.FixedDualSlider(context));
		addChild(this.knob7 = new blob.slider.view.FixedDualSlider(context));
		addChild(this.frontLabel = new blob.strip5.SoloButton(context, "Front"));
		addChild(this.backLabel = new blob.strip5.SoloButton(context, "Back"));
		addChild(this.outputLabel = new blob.textlabel.TextLabel(context, "Output"));
		addChild(this.toneSwitch = new blob.strip5.SoloButton.OnOffSoloButton(context));
		addChild(this.transformerLabel = new blob.textlabel.TextLabel(context, "Transformer"));
	}
	
	/**
	 * The AlignLayout cast must agree with createDrawable's root; a different root type throws
	 * ClassCastException here.
	 */
	@Override
	public final void updateLayout() {
		((blob.layout4.AlignLayout)this.createDrawable()).setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
	}
	
	@Override
	public final blob.overlay.Overlay createDrawable() {
		blob.layout4.AlignLayout direct = new blob.layout4.AlignLayout();
		{
			blob.layout4.SplitLayout a = new blob.layout4.SplitLayout();
			{
				// The header goes in the split's second slot, and the padded content, set further
				// down, goes in its first.
				a.second = this.header;
			}
			{
				blob.layout4.PaddingLayout b = new blob.layout4.PaddingLayout();
				{
					blob.layout4.ExpandLayout c = new blob.layout4.ExpandLayout(blob.f0.Dimens.unit * 1.0F, 0);
					{
						c.addChild(this.knob1);
						c.addChild(this.knob2);
					}
					{
						// Spacers are new FixedBox widgets created on every layout pass rather
						// than fields, each with position.x set to 10 units; four of them follow
						// the groups 1-2, 3-4, 5-6 and 7.
						blob.ui3.Widget spacer = new blob.tabs.FixedBox(this.context);
						spacer.position.x = blob.f0.Dimens.unit * 10.0F;
						c.addChild(spacer);
					}
					{
						c.addChild(this.knob3);
						c.addChild(this.knob4);
					}
					{
						blob.ui3.Widget spacer = new blob.tabs.FixedBox(this.context);
						spacer.position.x = blob.f0.Dimens.unit * 10.0F;
						c.addChild(spacer);
					}
					{
						c.addChild(this.knob5);
						c.addChild(this.knob6);
					}
					{
						blob.ui3.Widget spacer = new blob.tabs.FixedBox(this.context);
						spacer.position.x = blob.f0.Dimens.unit * 10.0F;
						c.addChild(spacer);
					}
					{
						c.addChild(this.knob7);
					}
					{
						blob.ui3.Widget spacer = new blob.tabs.FixedBox(this.context);
						spacer.position.x = blob.f0.Dimens.unit * 10.0F;
						c.addChild(spacer);
					}
					{
						blob.layout4.ColumnLayout d = new blob.layout4.ColumnLayout(blob.f0.Dimens.unit * 1.0F, 0);
						{
							{
								// Front and Back sit in one ExpandLayout built with 0 units, where
								// the slider row uses 1.
								blob.layout4.ExpandLayout e = new blob.layout4.ExpandLayout(blob.f0.Dimens.unit * 0.0F, 0);
								{
									e.addChild(this.frontLabel);
									e.addChild(this.backLabel);
								}
								e.asLayout();
								d.addChild(e);
							}
							d.addChild(this.outputLabel);
						}
						{
							// This spacer sets position.y rather than position.x, at 20 units, and
							// sits in the column between the Output label and the on/off button.
							blob.ui3.Widget spacer = new blob.tabs.FixedBox(this.context);
							spacer.position.y = blob.f0.Dimens.unit * 20.0F;
							d.addChild(spacer);
						}
						d.addChild(this.toneSwitch);
						d.addChild(this.transformerLabel);
						d.asLayout();
						c.addChild((blob.overlay.Overlay)d);
					}
					c.asLayout();
					// Assigned after c.asLayout(), so 350 units replaces whatever that call left
					// in preferredSize.y.
					c.preferredSize.y = blob.f0.Dimens.unit * 350.0F;
					b.child = (blob.overlay.Overlay)c;
				}
				// Unlike the padding layouts in the bass and EasyEQ panels, b gets no padding set
				// here.
				b.asLayout();
				a.first = (blob.overlay.Overlay)b;
			}
			direct.child = a;
		}
		return direct;
	}
	
	public final blob.shapes.StyledArea header;
	public final blob.slider.view.FixedDualSlider knob1;
	public final blob.slider.view.FixedDualSlider knob2;
	public final blob.slider.view.FixedDualSlider knob3;
	public final blob.slider.view.FixedDualSlider knob4;
	public final blob.slider.view.FixedDualSlider knob5;
	public final blob.slider.view.FixedDualSlider knob6;
	public final blob.slider.view.FixedDualSlider knob7;
	public final blob.strip5.SoloButton frontLabel;
	public final blob.strip5.SoloButton backLabel;
	public final blob.textlabel.TextLabel outputLabel;
	public final blob.strip5.SoloButton.OnOffSoloButton toneSwitch;
	public final blob.textlabel.TextLabel transformerLabel;
}

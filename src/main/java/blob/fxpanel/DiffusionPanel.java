/*
 * Assembles a diffusion and modulation panel from headers, labels, bar knobs and three dual
 * sliders. The constructor creates and adds every widget once and keeps each in a final field.
 * createDrawable places the same instances into a fresh layout tree of two sections under one
 * ExpandLayout. updateLayout runs createDrawable on each pass and fits the root to the group's
 * bounds. Nothing else is shared between calls, so a change to the arrangement only touches
 * createDrawable.
 */
package blob.fxpanel;

public final class DiffusionPanel
extends blob.gesture.ClipGroup {
	public DiffusionPanel(blob.screen.ActivityNavigator context) {
		super(context);
		blob.mixer28.AbstractMixerScreen screen = context.app.context;
		{
			blob.shapes.StyledArea o = new blob.shapes.StyledArea(context);
			this.header = o;
			addChild(o);
		}
		addChild(this.diffusionLabel = new blob.textlabel.TextLabel(context, "Diffusion"));
		addChild(this.diffusionFader1 = new blob.dial.BarKnob(context));
		addChild(this.diffusionFader2 = new blob.dial.BarKnob(context));
		{
			blob.slider.view.DualSlider o = new blob.slider.view.DualSlider(context);
			this.diffusionAmount1 = o;
			// Each slider's position.x is set to 200 units before it is added, and the same value
			// is repeated for all three sliders so they match.
			o.position.x = blob.f0.Dimens.unit * 200.0F;
			addChild(o);
		}
		{
			blob.slider.view.DualSlider o = new blob.slider.view.DualSlider(context);
			this.diffusionAmount2 = o;
			o.position.x = blob.f0.Dimens.unit * 200.0F;
			addChild(o);
		}
		{
			blob.slider.view.DualSlider o = new blob.slider.view.DualSlider(context);
			this.diffusionAmount3 = o;
			o.position.x = blob.f0.Dimens.unit * 200.0F;
			addChild(o);
		}
		{
			blob.shapes.StyledArea o = new blob.shapes.StyledArea(context);
			this.modulationHeader = o;
			addChild(o);
		}
		addChild(this.modulationLabel = new blob.textlabel.TextLabel(context, "Modulation"));
		addChild(this.modulationFader1 = new blob.dial.BarKnob(context));
		addChild(this.modulationFader2 = new blob.dial.BarKnob(context));
	}
	
	/**
	 * The LayoutBox cast has to fit the ExpandLayout root built by createDrawable; changing the
	 * root type means changing this cast too.
	 */
	@Override
	public final void updateLayout() {
		((blob.layout4.LayoutBox)this.createDrawable()).setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
	}
	
	@Override
	public final blob.overlay.Overlay createDrawable() {
		blob.layout4.ExpandLayout direct = new blob.layout4.ExpandLayout(blob.f0.Dimens.unit * 10.0F, 4);
		{
			blob.layout4.ColumnLayout a = new blob.layout4.ColumnLayout(blob.f0.Dimens.unit * 1.0F, 0);
			{
				{
					blob.layout4.PairLayout b = new blob.layout4.PairLayout();
					b.leading = this.header;
					b.right = this.diffusionLabel;
					{
						// Holds the two diffusion knobs followed by the slider column, with
						// alignment set explicitly to 0.
						blob.layout4.ExpandLayout c = new blob.layout4.ExpandLayout(blob.f0.Dimens.unit * 20.0F, 0);
						c.alignment = 0;
						c.addChild(this.diffusionFader1);
						c.addChild(this.diffusionFader2);
						{
							blob.layout4.ColumnLayout d = new blob.layout4.ColumnLayout(blob.f0.Dimens.unit * 5.0F, 0);
							d.addChild(this.diffusionAmount1);
							d.addChild(this.diffusionAmount2);
							d.addChild(this.diffusionAmount3);
							// Each container here calls asLayout() after its last child is added
							// and before it is attached to its parent, an order kept throughout
							// this tree.
							d.asLayout();
							c.addChild((blob.overlay.Overlay)d);
						}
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
			// Second section: the modulation header and label, paired with a column that holds the
			// two modulation knobs, spaced by one unit.
			blob.layout4.PairLayout a = new blob.layout4.PairLayout();
			a.leading = this.modulationHeader;
			a.right = this.modulationLabel;
			{
				blob.layout4.ColumnLayout b = new blob.layout4.ColumnLayout(blob.f0.Dimens.unit * 1.0F, 0);
				b.addChild(this.modulationFader1);
				b.addChild(this.modulationFader2);
				b.asLayout();
				a.addChild((blob.overlay.Overlay)b);
			}
			a.asLayout();
			direct.addChild((blob.overlay.Overlay)a);
		}
		direct.asLayout();
		return (blob.overlay.Overlay)direct;
	}
	
	public final blob.shapes.StyledArea header;
	public final blob.textlabel.TextLabel diffusionLabel;
	public final blob.dial.BarKnob diffusionFader1;
	public final blob.dial.BarKnob diffusionFader2;
	public final blob.slider.view.DualSlider diffusionAmount1;
	public final blob.slider.view.DualSlider diffusionAmount2;
	public final blob.slider.view.DualSlider diffusionAmount3;
	public final blob.shapes.StyledArea modulationHeader;
	public final blob.textlabel.TextLabel modulationLabel;
	public final blob.dial.BarKnob modulationFader1;
	public final blob.dial.BarKnob modulationFader2;
}

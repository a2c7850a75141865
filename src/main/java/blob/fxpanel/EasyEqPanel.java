/*
 * Builds an EasyEQ panel: a header with its label, above a padded column that holds a row of three
 * bar knobs and a row with HPF and Comp buttons. The constructor creates and adds the widgets
 * once. Each time updateLayout runs, createDrawable wraps them in a new layout tree, and
 * updateLayout then sets that tree to the group's bounds.
 */
package blob.fxpanel;

public final class EasyEqPanel
extends blob.gesture.ClipGroup {
	public EasyEqPanel(blob.screen.ActivityNavigator context) {
		super(context);
		blob.mixer28.AbstractMixerScreen screen = context.app.context;
		addChild(this.header = new blob.shapes.StyledArea(context));
		addChild(this.easyEqLabel = new blob.textlabel.TextLabel(context, "EasyEQ"));
		addChild(this.eqKnobA = new blob.dial.BarKnob(context));
		addChild(this.eqKnobB = new blob.dial.BarKnob(context));
		addChild(this.eqKnobC = new blob.dial.BarKnob(context));
		addChild(this.hpfLabel = new blob.strip5.SoloButton(context, "HPF"));
		addChild(this.compLabel = new blob.strip5.SoloButton(context, "Comp"));
	}
	
	/**
	 * The AlignLayout cast matches the root that createDrawable returns, so both must change
	 * together.
	 */
	@Override
	public final void updateLayout() {
		((blob.layout4.AlignLayout)this.createDrawable()).setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
	}
	
	@Override
	public final blob.overlay.Overlay createDrawable() {
		blob.layout4.AlignLayout direct = new blob.layout4.AlignLayout();
		{
			blob.layout4.PairLayout a = new blob.layout4.PairLayout();
			{
				a.leading = this.header;
				a.right = this.easyEqLabel;
			}
			{
				blob.layout4.PaddingLayout b = new blob.layout4.PaddingLayout();
				// A 12-unit padding surrounds the whole control column, the same padding the bass
				// panel uses.
				b.setPadding(blob.f0.Dimens.unit * 12.0F);
				{
					blob.layout4.ColumnLayout c = new blob.layout4.ColumnLayout(blob.f0.Dimens.unit * 15.0F, 0);
					{
						c.alignment = 1;
					}
					{
						blob.layout4.ExpandLayout d = new blob.layout4.ExpandLayout(blob.f0.Dimens.unit * 10.0F, 2);
						{
							d.addChild(this.eqKnobA);
							d.addChild(this.eqKnobB);
							d.addChild(this.eqKnobC);
						}
						d.asLayout();
						c.addChild(d);
					}
					{
						// The button row reuses the knob row's 10-unit value and mode 2, so both
						// rows are built the same way.
						blob.layout4.ExpandLayout d = new blob.layout4.ExpandLayout(blob.f0.Dimens.unit * 10.0F, 2);
						{
							d.addChild(this.hpfLabel);
							d.addChild(this.compLabel);
						}
						d.asLayout();
						c.addChild(d);
					}
					c.asLayout();
					b.child = (blob.overlay.Overlay)c;
				}
				ObjectFactory.nestLayout(b, a, b);
				direct.child = a;
			}
		}
		return direct;
	}
	
	public final blob.shapes.StyledArea header;
	public final blob.textlabel.TextLabel easyEqLabel;
	public final blob.dial.BarKnob eqKnobA;
	public final blob.dial.BarKnob eqKnobB;
	public final blob.dial.BarKnob eqKnobC;
	public final blob.strip5.SoloButton hpfLabel;
	public final blob.strip5.SoloButton compLabel;
}

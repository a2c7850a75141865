/*
 * Builds a bass-and-compressor control panel. The constructor creates a header, two labels, one
 * list-view control and three bar knobs, and adds each as a child. createDrawable arranges those
 * same instances into a nested layout tree. updateLayout rebuilds that tree on every call and
 * sizes it to the group's current bounds, so the widgets persist while the layout objects are
 * replaced each pass.
 */
package blob.fxpanel;

public final class BassCompPanel
extends blob.gesture.ClipGroup {
	public BassCompPanel(blob.screen.ActivityNavigator context) {
		super(context);
		blob.mixer28.AbstractMixerScreen screen = context.app.context;
		addChild(this.header = new blob.shapes.StyledArea(context));
		addChild(this.bassLabel = new blob.textlabel.TextLabel(context, "Bass"));
		this.bassKnob = new blob.controls5.BaseListView(context);
		// Ratio is given in Dimens.unit multiples, like every other length here, so it scales with
		// the rest of the panel.
		this.bassKnob.setRatio(blob.f0.Dimens.unit * 135.0F);
		addChild(this.bassKnob);
		addChild(this.compLabel = new blob.strip5.SoloButton(context, "Comp"));
		addChild(this.fader1 = new blob.dial.BarKnob(context));
		addChild(this.fader2 = new blob.dial.BarKnob(context));
		addChild(this.fader3 = new blob.dial.BarKnob(context));
	}
	
	/**
	 * The cast must match the root type that createDrawable returns, an AlignLayout, or a
	 * ClassCastException is thrown; change both together.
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
				a.right = this.bassLabel;
			}
			{
				blob.layout4.PaddingLayout b = new blob.layout4.PaddingLayout();
				b.setPadding(blob.f0.Dimens.unit * 12.0F);
				{
					blob.layout4.ExpandLayout c = new blob.layout4.ExpandLayout(blob.f0.Dimens.unit * 15.0F, 0);
					{
						c.addChild(this.bassKnob);
					}
					{
						blob.layout4.ColumnLayout d = new blob.layout4.ColumnLayout(blob.f0.Dimens.unit * 15.0F, 0);
						{
							d.alignment = 1;
						}
						{
							blob.layout4.AlignLayout e = new blob.layout4.AlignLayout();
							e.child = this.compLabel;
							d.addChild(e);
						}
						{
							blob.layout4.ExpandLayout e = new blob.layout4.ExpandLayout(blob.f0.Dimens.unit * 10.0F, 2);
							{
								e.addChild(this.fader1);
								e.addChild(this.fader2);
								e.addChild(this.fader3);
							}
							e.asLayout();
							d.addChild(e);
						}
						d.asLayout();
						c.addChild((blob.overlay.Overlay)d);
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
	public final blob.textlabel.TextLabel bassLabel;
	public final blob.controls5.BaseListView bassKnob;
	public final blob.strip5.SoloButton compLabel;
	public final blob.dial.BarKnob fader1;
	public final blob.dial.BarKnob fader2;
	public final blob.dial.BarKnob fader3;
}

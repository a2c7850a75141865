/*
 * Shows a name and a second text in a switch container's off state. Both brush views live in one
 * view binding, whose group layout is rebuilt on each layout pass.
 */
package blob.fxpanel;

public final class LabelledPanel extends blob.strip5.SwitchContainer {
	public LabelledPanel(blob.screen.ActivityNavigator context, String name) {
		super(context);
		blob.mixer28.AbstractMixerScreen screen = context.app.context;
		this.setOffChild(this.labelGroup = new blob.view4.ViewBinding(context));
		{
			this.labelText = new blob.ex.BrushView(context);
			this.labelText.parseStrokeWidth(name);
			this.labelGroup.addChild(this.labelText);
		}
		{
			this.rangeText = new blob.ex.BrushView(context);
			this.rangeText.parseStrokeWidth("0,0,0,30");
			this.labelGroup.addChild(this.rangeText);
		}
	}
	
	@Override
	public final void updateLayout() {
		blob.layout4.GroupLayout mgr = new blob.layout4.GroupLayout();
		mgr.addChild(this.labelText, 0.05F, 0.18F, 0.15F, 0.652F);
		mgr.addChild(this.rangeText, 0.12F, 0.16F, 0.85F, 0.69F);
		// The binding is replaced before super.updateLayout(), so the superclass pass works with
		// the freshly built positions.
		this.labelGroup.binding = mgr;
		super.updateLayout();
	}
	
	public final blob.view4.ViewBinding labelGroup;
	public final blob.ex.BrushView labelText;
	public final blob.ex.BrushView rangeText;
}

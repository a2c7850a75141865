/*
 * Pairs a slider with a text label in one actor group. setOn either fills the slider and hides the
 * label, or zeroes the slider and its shade and shows the label. setLevel moves the slider and,
 * while the label shows, writes the level as a percentage. createDrawable lays out both children
 * only while the label is visible, which is why setOn calls reset once the group has a width.
 */
package blob.fader2;

import blob.annotation.RuntimeMethodOrParamTag;
import blob.f0.Dimens;
import blob.overlay.Overlay;
import blob.gesture.SimpleActorGroup;
import blob.textlabel.TextLabel;
import blob.layout4.SplitLayout;
import blob.screen.ActivityNavigator;
import blob.slider.view.SliderBase;

public final class LabeledFader extends SimpleActorGroup {
	public final SliderBase fader = new SliderBase(this.context);
	public final TextLabel label = new TextLabel(this.context, "", 0, 0);
	
	public LabeledFader (ActivityNavigator navigator) {
		super(navigator);
		this.fader.texture = navigator.context.getSceneState().sliderStyle;
		this.addChild(this.fader);
		this.addChild(this.label);
		this.position.x = -1;
		this.position.y = Dimens.rowHeight * 0.72f;
	}
	
	@Override
	public Overlay createDrawable () {
		return this.label.visible ? new SplitLayout(this.fader, this.label) : this.fader;
	}
	
	@RuntimeMethodOrParamTag
	public void setOn (boolean value) {
		this.label.visible = !value;
		if (value)
			this.fader.setValue(1);
		else {
			this.fader.shade = 0;
			this.fader.setValue(0);
		}
		if (this.boundsWidth > 0) this.reset();
	}
	
	@RuntimeMethodOrParamTag
	public void setLevel (float level) {
		// A level of 0.375 gives Math.round(37.5) = 38, shown as "38%"; while hidden the label
		// keeps its old text.
		if (this.label.visible) this.label.setText(Integer.toString(Math.round(level * 100)) + "%");
		this.fader.setValue(level);
	}
}

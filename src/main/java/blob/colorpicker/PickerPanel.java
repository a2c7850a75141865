/*
 * A panel that groups an alpha slider, a saturation pad, a channel slider and two preview views,
 * and owns the shader resources they all draw with. Each updateLayout call builds a new layout
 * tree: the pad sits in the centre, the channel slider to its right, the alpha slider below, and
 * the previews go beside or under the picker depending on the panel height. render draws the
 * children first, then overlays the pad's crosshair and the two slider knobs, whose widgets' own
 * render draws only their shader fills. disposeAll releases the shared resources after the group's
 * own teardown.
 */
package blob.colorpicker;

import blob.shader.ShaderException;
import blob.gesture.SimpleActorGroup;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.StackLayout;
import blob.f0.Dimens;
import blob.ex.PaintView;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.shader.ShaderManager;
import blob.pref.ValueHolder;
import blob.ui3.Widget;

import org.dranevik.data.paint.Color;

public final class PickerPanel extends SimpleActorGroup {
	public Color[] swatches;
	public final BarSlider.CheckerboardBarSlider alphaSlider;
	public final ColorPicker resources;
	public final SaturationPad pad;
	public final ChannelSlider channelSlider;
	public ValueHolder hueModel;
	public ValueHolder colorModel;
	public final PaintView previewLeft;
	public final PaintView previewRight;

	public PickerPanel(ActivityNavigator navigator) throws ShaderException {
		super(navigator);

		ShaderManager shaders;
		shaders = navigator.context.getSceneState().lock;
		this.previewLeft = new PaintView(this.context);
		this.previewRight = new PaintView(this.context);
		// Created before the sliders and pad because each of their constructors reads routers and
		// the texture from it.
		this.resources = new ColorPicker(shaders);

		this.alphaSlider = new BarSlider.CheckerboardBarSlider(navigator, resources);
		addChild(this.alphaSlider);
		this.pad = new SaturationPad(navigator, resources);
		addChild(this.pad);
		this.channelSlider = new ChannelSlider(navigator, resources);
		addChild(this.channelSlider);
		addChild(this.previewLeft);
		addChild(this.previewRight);
	}

	@Override
	public final void updateLayout() {
		// Nothing is kept between calls; the whole tree is rebuilt on every layout pass.
		DistributedLayout rootLayout = new DistributedLayout(0x01);
		BorderLayout pickerBorder = new BorderLayout(Dimens.gap);
		StackLayout stackLayout = new StackLayout(1f);
		BorderLayout border = new BorderLayout(Dimens.gap);
		border.direction = 0x01;
		border.centerChild = this.pad;
		ExpandLayout sliderColumn = new ExpandLayout(0f, 0x00);
		sliderColumn.add(this.channelSlider);
		// The column is packed before it is placed as the right child.
		sliderColumn.pack();
		border.rightChild = sliderColumn;
		border.bottomChild = this.alphaSlider;
		stackLayout.addChild(border);
		pickerBorder.centerChild = stackLayout;

		// Stored through setPosition with equal x and y, then read back below as an aspect ratio,
		// so 85 by 85 gives square previews.
		float previewSize = Dimens.unit * 85f;
		this.previewLeft.setPosition(previewSize, previewSize);
		this.previewRight.setPosition(previewSize, previewSize);

		StackLayout leftStack = new StackLayout(1.0f);
		leftStack.addChild(this.previewLeft);
		StackLayout rightStack = new StackLayout(1.0f);
		rightStack.addChild(this.previewRight);

		ColumnLayout previewColumn = new ColumnLayout(Dimens.gap, 0);
		previewColumn.alignment = 0x01;
		ExpandLayout previews = new ExpandLayout(Dimens.gap, 0);
		rightStack.fitToAspect(this.previewRight.position.x, this.previewRight.position.y);
		// The right preview's stack is added first, so it leads the row.
		previews.add(rightStack);
		leftStack.fitToAspect(this.previewLeft.position.x, this.previewLeft.position.y);
		previews.add(leftStack);
		previews.pack();
		previewColumn.add(new AlignLayout(previews));

		// Short panels get the previews beside the picker, tall ones below it
		if (boundsHeight < Dimens.lineHeight * 4f) {
			previewColumn.pack();
			pickerBorder.rightChild = previewColumn;
		} else {
			previewColumn.pack();
			pickerBorder.bottomChild = previewColumn;
		}

		rootLayout.addChild(pickerBorder, 1f);
		rootLayout.pack();
		// Bounds are applied last, after every layout in the tree has been packed.
		rootLayout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
	}

	@Override
	public final void disposeAll() {
		super.disposeAll();
		// Comes after super.disposeAll because the sliders and pad draw with this texture and
		// these routers.
		this.resources.dispose();
	}

	@Override
	public final void render(BatchRenderer renderer, float Y) {
		super.render(renderer, Y);

		SaturationPad pad;

		// Closes the entry the children used and starts a fresh batch for the overlay, which pop
		// ends below.
		renderer.discardEntry();
		renderer.batch.begin();

		pad = this.pad;
		// The crosshair is drawn in white.
		float handleColor = Widget.scratchVector.white;
		renderer.batch.colorBits = handleColor;
		// Crosshair lines through the saturation pad's handle
		renderer.drawRegion(Widget.borderPaint, pad.boundsX, pad.handleY, pad.boundsWidth, pad.handleSize);
		// The vertical line at handleX spans the pad's full height; the line above spans its width
		// at handleY, both handleSize thick.
		renderer.drawRegion(Widget.borderPaint, pad.handleX, pad.boundsY, pad.handleSize, pad.boundsHeight);

		// The channel slider's render draws only its gradient, so its knob is drawn here through
		// its renderer.
		this.channelSlider.renderer.render(renderer, 1.0f);
		// drawBar draws the alpha slider's knob, which its overridden render leaves out.
		this.alphaSlider.drawBar(renderer);

		renderer.pop();
	}
}

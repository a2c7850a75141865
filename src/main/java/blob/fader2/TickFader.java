/*
 * Draws and drives a vertical fader: a slot with tick lines and labels, a knob, an optional
 * min-max bar and an optional marker for a summed source level. The value lives in normalizedValue
 * (0 at the bottom, 1 at the top) and is mapped to and from the bound Slot through the Parameter2
 * scale with toLinear and fromLinear. Knob drags, taps on the top and bottom strips and wheel
 * input while focused all write back to the Slot with this fader as source, and onValueChanged
 * ignores those echoes. updateLayout sets the track geometry that every knob, tick and overlay
 * position depends on.
 */
package blob.fader2;

import blob.strip5.TrackActionRouter;
import blob.callback.StringCallback;
import blob.f0.Dimens;
import blob.listeners.ItemListener;
import blob.geom.Rect2;
import blob.layer.TextureRegion;
import blob.textlabel.TextLabel;
import blob.grouping.GainSum;
import blob.grouping.LevelTracker;
import blob.module.ProcessorModule;
import blob.param4.ParamOption;
import blob.param4.Parameter2;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.events.StageView;
import blob.css.Stylesheet;
import blob.surface.ControlSetter;
import blob.text.Strings;
import blob.textures.TextureManager;
import blob.ey.DoubleTapDetector;
import blob.ui3.Widget;
import blob.format.SerialHelper;
import blob.binding7.Callback;
import blob.binding7.Slot;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

public final class TickFader extends Widget implements Callback, ItemListener<Object>, StringCallback {
	public final Rect2 bounds = new Rect2();
	public float dragScale = 1;
	public final ControlSetter holdTimer = new ControlSetter(10, this);
	public boolean hasSource = false;
	public final Rect2 fillRect = new Rect2();
	public final Rect2 knobRect = new Rect2();
	public final Rect2 knobShadowRect = new Rect2();
	/**
	 * Y of the source-level marker, placed like knobShadowRect.y but from the source's level.
	 */
	public float labelY = 0;
	public final Rect2 knobHitRect = new Rect2();
	public final Rect2 overlayRect = new Rect2();
	public final Rect2 decreaseHitRect = new Rect2();
	public final Rect2 increaseHitRect = new Rect2();
	public boolean dragging;
	/**
	 * -1 means no anchor yet; the first onDrag after a press records the finger position here.
	 */
	public float dragStartY = -1;
	public float trackHeight, trackTop;
	public float normalizedValue;
	public final TickColors colors = new TickColors();
	public Stylesheet.Block theme;
	/**
	 * 0 for none, 1 for the top strip (step up), 2 for the bottom strip (step down); acted on in
	 * onRelease.
	 */
	public int pressedButton = 0;
	public final TextLabel valueLabel = new TextLabel(this.context, "", 0, 0);
	public final TextLabel nameLabel = new TextLabel(this.context, "", 0, 3);
	public boolean wheelEnabled;
	public float labelGap;
	public float labelX;
	public float tickX, tickWidth;
	public TickLabel[] ticks = new TickLabel[0];
	/**
	 * Added to knobRect.y to place the knob line, e.g. a knob width of 30 gives height -50.01,
	 * line height 1.5 and offset -26.5.
	 */
	public float knobOffset;
	public Slot<Float> valueBinding;
	public ChannelView gestureHandler;
	/**
	 * maxLabelLength is the longest tick text and widens labelGap; labelAlign 0 puts labels right
	 * of the knob, any other value left of it.
	 */
	public int maxLabelLength, labelAlign = 2;
	public boolean labelsVisible = true;
	public Parameter2 scale;
	public GainSum sourceBinding;
	public ItemListener<TickFader> changeListener;
	public LevelTracker rangeBinding;
	public Slot<Boolean> scaleSetting;
	public final ScaleSettingListener scaleListener = new ScaleSettingListener();
	public int eventCode;
	public final DoubleTapDetector hapticFeedback = new DoubleTapDetector(this);
	public final TextureRegion knobPaint, knobShadowPaint;
	
	public TickFader (ActivityNavigator navigator) {
		super(navigator);
		this.valueLabel.sizingText = null;
		StageView renderer = navigator.context;
		this.knobPaint = renderer.getSceneState().faderKnob;
		this.knobShadowPaint = renderer.getSceneState().faderKnobShadow;
		// Applies the base "fader " stylesheet rule so colors are set before the first render; no
		// ticks exist yet to recolor.
		this.onString("");
		this.valueLabel.sizingText = "-10.0";
		this.position.x = Dimens.faderWidth;
		this.position.y = -1;
	}
	
	@Override
	public boolean acceptsPoint (float x, float y) {
		Slot<Float> binding = this.valueBinding;
		if (binding != null && this.wheelEnabled) {
			// Each unit of y moves the linear value by 0.02 the other way, e.g. 0.5 with y = 5
			// becomes 0.4 before snapping.
			float value = this.scale.toLinear(binding.get().floatValue()) + y * -0.02f;
			this.setNormalizedValue(this.scale.snapToGrid(value));
			this.valueBinding.set(this.scale.fromLinear(this.normalizedValue), this);
			return true;
		} else
			return false;
	}
	
	@Override
	public void updateLayout () {
		// Fader width is the smaller of the widget width and 30% of its height, e.g. 100 x 400
		// gives min(0.3, 0.25) x 400 = 100.
		float faderWidth = Math.min(0.3f, this.boundsWidth / this.boundsHeight) * this.boundsHeight;
		// fader rect
		float cx = this.boundsX + this.boundsWidth * 0.5f, cy = this.boundsY;
		this.bounds.set(cx - faderWidth * 0.5f, cy, faderWidth, this.boundsHeight);
		// Top and bottom strips, each 0.45 of a row high, act as step buttons in onPress and
		// onRelease.
		this.increaseHitRect.x = this.bounds.x;
		this.increaseHitRect.y = this.bounds.y;
		this.increaseHitRect.width = this.bounds.width;
		this.increaseHitRect.height = Dimens.rowHeight * 0.45f;
		this.decreaseHitRect.x = this.bounds.x;
		this.decreaseHitRect.y = this.bounds.y + this.bounds.height - Dimens.rowHeight * 0.45f;
		this.decreaseHitRect.width = this.bounds.width;
		this.decreaseHitRect.height = Dimens.rowHeight * 0.45f;
		// knob
		cx = this.boundsX + this.boundsWidth * 0.5f;
		cx = Math.round(cx - faderWidth * 0.5f);
		this.knobHitRect.x = cx;
		this.knobHitRect.width = faderWidth;
		// The drawn knob is 70% of the hit width and 1.667 times as tall; its height is stored
		// negative, the hit rect's positive.
		faderWidth *= 0.7f;
		cx = this.boundsX + this.boundsWidth * 0.5f;
		cx = Math.round(cx - faderWidth * 0.5f);
		this.knobRect.x = cx;
		this.knobRect.width = faderWidth;
		this.knobRect.height = -faderWidth * 1.667f;
		this.knobHitRect.height = -this.knobRect.height;
		float width = faderWidth * 0.67f;
		this.knobShadowRect.width = width;
		this.knobShadowRect.x = this.knobRect.x + this.knobRect.width * 0.5f - width * 0.52f;
		this.knobShadowRect.height = this.knobRect.height * -0.03f;
		this.knobOffset = this.knobRect.height * 0.5f - this.knobShadowRect.height;
		// labels
		cx = this.boundsHeight * 0.03f;
		// Value label takes 3% of the height at the top; the name label sits at the bottom, one
		// value-label line high.
		this.valueLabel.setBounds(this.bounds.x, this.bounds.y, this.bounds.width, cx);
		cx = this.valueLabel.lineHeight();
		this.nameLabel.setBounds(this.bounds.x, this.bounds.y + this.bounds.height - cx, this.bounds.width, cx);
		// fader track
		cx = this.boundsHeight - this.knobHitRect.height - cx;
		this.trackHeight = cx;
		this.trackTop = this.boundsHeight * 0.5f + this.boundsY - this.trackHeight * 0.5f;
		
		float barWidth = Math.max(this.bounds.width * 0.1f, 3 * Dimens.dp);
		cx = this.boundsX + this.boundsWidth * 0.5f - barWidth * 0.5f;
		float cy2 = this.trackTop;
		cy = this.trackHeight;
		this.fillRect.set(cx, cy2, barWidth, cy);
		this.overlayRect.x = this.fillRect.x;
		this.overlayRect.width = this.fillRect.width;
		// Knob, range bar and source marker all derive from trackTop and trackHeight, so they are
		// recomputed after the track changes.
		this.updateOverlay();
		this.setNormalizedValue(this.normalizedValue);
		this.updateSourceOverlay();
		
		cy = this.boundsWidth * 0.5f;
		cy2 = -this.valueLabel.lineHeight() * 0.45f;
		// Label column width allows 0.6 font size per character of the longest tick text, counting
		// at least 3 characters.
		this.labelGap = Math.max(3, this.maxLabelLength) * TextureManager.tinyFontSize * 0.6f;
		float labelOffset = 6 * Dimens.dp;
		if (this.boundsWidth / this.boundsHeight > 0.5f) labelOffset += 5 * Dimens.dp;
		// With labels hidden the gap is dropped and the offset turns negative, so ticks start
		// inside the knob's edge.
		if (!this.labelsVisible) {
			this.labelGap = 0;
			labelOffset = -labelOffset;
		}
		// Ticks are symmetric about the widget centre, running from just past the label column to
		// its mirror point, clamped to zero width.
		if (this.labelAlign != 0) {
			this.labelX = Math.max(this.boundsX, this.knobRect.x - labelOffset);
			this.tickX = this.labelX + this.labelGap;
			this.tickWidth = Math.max(0, cy - (this.tickX - this.boundsX)) * 2;
		} else {
			// Labels end at the knob's right edge plus the offset, capped at the widget edge, and
			// ticks span twice the distance from centre to the label column.
			this.labelX = Math.min(this.knobRect.x + faderWidth + labelOffset, this.boundsX + this.boundsWidth) - this.labelGap;
			this.tickWidth = ((this.labelX - cy) - this.boundsX) * 2;
			this.tickX = this.boundsX + cy - this.tickWidth * 0.5f;
		}
		// Ticks of 6 dp or less fall back to half the widget width, centred, and labels are turned
		// off.
		boolean ticksOK = this.tickWidth > 6 * Dimens.dp;
		if (!ticksOK) {
			this.tickWidth = cy;
			this.tickX = this.boundsX + cy - cy * 0.5f;
			this.labelGap = 0;
		}
		// place the ticks
		if (this.ticks.length >= 2) {
			float tickPosition;
			for (TickLabel tick : this.ticks) {
				// Option value 1 maps to trackTop, e.g. trackTop 20, trackHeight 200 and value
				// 0.25 give 170.
				tickPosition = this.trackTop + this.trackHeight * (1.0f - tick.option.value);
				tick.position = tickPosition;
			}
			// Only the first two ticks set the spacing that decides whether one-line labels fit
			// between ticks.
			float tickHeight = this.ticks[1].position - this.ticks[0].position;
			boolean drawLabels = this.labelsVisible && tickHeight >= this.valueLabel.lineHeight() && ticksOK;
			cx = this.valueLabel.lineHeight();
			
			for (TickLabel tick : this.ticks) {
				if (drawLabels) {
					tick.label.setBounds(this.labelX, tick.position + cy2, this.labelGap, cx);
					tick.label.visible = this.labelsVisible;
				} else
					tick.label.visible = false;
			}
		}
	}
	
	@Override
	public void onValueChanged (Object value, Object source) {
		Float f = (Float)value;
		// Skips echoes of its own writes and outside updates during a drag, so the knob follows
		// the finger.
		if (this.dragging || source == this)
			return;
		this.setNormalizedValue(this.scale.toLinear(f));
		this.updateOverlay();
		this.updateSourceOverlay();
	}
	
	public void nudgeValue (float delta) {
		// Snaps in linear space, then writes back with this fader as source so onValueChanged
		// skips the echo.
		this.setNormalizedValue(this.scale.snapToGrid(this.normalizedValue + delta));
		if (this.valueBinding != null) {
			float v = this.scale.fromLinear(this.normalizedValue);
			this.valueBinding.set(v, this);
		}
		this.updateOverlay();
	}
	
	public void bindValue (Slot<Float> binding) {
		if (binding == null) {
			this.visible = false;
			return;
		}
		this.bindValueToScale(binding, binding.getParameter());
	}
	
	public void bindValueToScale (Slot<Float> binding, Parameter2 scale) {
		if (binding == null) {
			this.visible = false;
			return;
		}
		this.valueBinding = binding;
		// Without a scale the fader is hidden and no listener is added, though valueBinding is
		// still kept.
		if (scale != null) {
			this.setScale(scale);
			binding.addListener(this);
			this.visible = true;
		} else
			this.visible = false;
	}
	
	public void setValueFromPosition (float localY) {
		if (this.valueBinding == null || this.scale == null)
			return;
		float v = SerialHelper.clamp01(this.scale.normalize(localY));
		this.setNormalizedValue(v);
		v = this.scale.fromLinear(v);
		this.valueBinding.set(v, this);
	}
	
	@Override
	public void onString (String value) {
		String themeTag = Strings.concat("fader ", value);
		Stylesheet.Block theme = Widget.scratchVector.stylesheet.mergedRule(themeTag).block;
		this.applyTheme(theme);
	}
	
	public void setFineAdjust (boolean value) {
		// Any dragScale other than 1 also lets a press anywhere start a drag in onPress.
		this.dragScale = value ? AppSettings.getFineFaderRatio() / Dimens.dp : 1;
	}
	
	public void updateOverlay () {
		LevelTracker range = this.rangeBinding;
		if (range != null) {
			// Bar spans the clamped linear min to max, e.g. min 0.2 and max 0.7 give y = trackTop
			// + 0.3 x trackHeight and height 0.5 x trackHeight.
			float top = SerialHelper.clamp01(this.scale.toLinear(range.maxValue));
			float span = top - SerialHelper.clamp01(this.scale.toLinear(range.minValue));
			this.overlayRect.y = this.trackTop + this.trackHeight * (1 - top);
			this.overlayRect.height = this.trackHeight * span;
		}
	}
	
	public void updateSourceOverlay () {
		GainSum source = this.sourceBinding;
		if (source == null) {
			this.hasSource = false;
			return;
		}
		Float level = (Float)source.get();
		float normValue = SerialHelper.clamp01(this.scale.toLinear(level));
		this.labelY = this.trackTop + this.trackHeight * (1 - normValue) - this.knobRect.height * 0.5f + this.knobOffset;
		// The marker is drawn only while the source has pending sources, though labelY is always
		// updated.
		this.hasSource = !source.pendingSources.isEmpty();
	}
	
	public void setNormalizedValue (float value) {
		this.normalizedValue = SerialHelper.clamp01(value);
		// knobRect.height is negative, so subtracting half of it moves y down by half the knob's
		// size, centring the knob on the value.
		this.knobRect.y = this.trackTop + this.trackHeight * (1 - this.normalizedValue) - this.knobRect.height * 0.5f;
		this.knobShadowRect.y = this.knobRect.y + this.knobOffset;
		this.knobHitRect.y = this.knobRect.y + this.knobRect.height; // negative height
		if (this.scale != null) {
			String labelText = this.scale.formatValue(this.normalizedValue);
			this.valueLabel.setText(labelText);
		}
	}
	
	public void setScale (Parameter2 p) {
		// Ticks are rebuilt only for a different Parameter2, one per buildSteps option, tinted
		// with the current tickDark; new ticks start at position 0.
		if (this.scale != p) {
			ParamOption[] options = p.buildSteps();
			TickLabel[] ticks = new TickLabel[options.length];
			this.maxLabelLength = 0;
			
			for (int i = 0; i < options.length; i++) {
				String text = options[i].label;
				this.maxLabelLength = Math.max(text.length(), this.maxLabelLength);
				TextLabel label = new TextLabel(this.context, text, 0, 1);
				label.setFontSize(TextureManager.tinyFontSize);
				label.setColorValue(this.colors.tickDark);
				ticks[i] = new TickLabel(label, options[i]);
			}
			this.ticks = ticks;
		}
		this.scale = p;
		Slot<Float> b = this.valueBinding;
		if (b != null) {
			Float v = b.get();
			if (!this.dragging) {
				this.setNormalizedValue(this.scale.toLinear(v));
				this.updateOverlay();
				this.updateSourceOverlay();
			}
			// A zero first tick means the new ticks were never placed, so layout runs now if the
			// widget already has a width.
			if (this.ticks[0].position == 0 && this.boundsWidth > 0)
				this.updateLayout();
		}
	}
	
	public void applyTheme (Stylesheet.Block b) {
		// The same block is skipped; tick labels are recolored because setScale tinted them with
		// the old tickDark.
		if (this.theme != b) {
			TickColors colors = this.colors;
			colors.tickDark = Dimens.parseColor(b.getColor("tick-dark-color"));
			colors.tickBright = Dimens.parseColor(b.getColor("tick-bright-color"));
			colors.touchOverlay = Dimens.parseColor(b.getColor("touch-overlay-color"));
			colors.knobColor = Dimens.parseColor(b.getColor("knob-color"));
			colors.knobLine = Dimens.parseColor(b.getColor("knob-line-color"));
			colors.slot = Dimens.parseColor(b.getColor("slot-color"));
			colors.minMaxBar = Dimens.parseColor(b.getColor("min-max-bar-color"));
			this.theme = b;
			for (TickLabel tick : this.ticks)
				tick.label.setColorValue(colors.tickDark);
		}
	}
	
	@Override
	public boolean isContainer () {
		return true;
	}
	
	@Override
	public void getRoot () {
		// Detaches listeners from the source, value and scale-setting slots and drops the source,
		// range and value bindings.
		GainSum b = this.sourceBinding;
		if (b != null) {
			b.removeListener(this.holdTimer);
			this.sourceBinding = null;
		}
		this.rangeBinding = null;
		Slot<Float> bind = this.valueBinding;
		if (bind != null) {
			bind.removeListener(this);
			this.valueBinding = null;
		}
		Slot<Boolean> s = this.scaleSetting;
		if (s != null)
			s.removeListener(this.scaleListener);
	}
	
	@Override
	public boolean isFocusable () {
		return !this.dragging;
	}
	
	@Override
	public void render (BatchRenderer renderer, float parentAlpha) {
		if (!visible) return;
		float color;
		// Draw order: ticks, slot, range bar, touch overlay while dragging, tick labels, then knob
		// shadow, knob and knob line on top, and the two text labels last.
		for (int i = 0; i < this.ticks.length; i++) {
			color = this.ticks[i].option.selected ? this.colors.tickBright : this.colors.tickDark;
			renderer.batch.colorBits = color;
			renderer.drawRegion(Widget.solidPaint, this.tickX, this.ticks[i].position, this.tickWidth, Dimens.dp);
		}
		renderer.batch.colorBits = this.colors.slot;
		renderer.drawRegion(Widget.solidPaint, this.fillRect.x, this.fillRect.y, this.fillRect.width, this.fillRect.height);
		if (this.rangeBinding != null) {
			renderer.batch.colorBits = this.colors.minMaxBar;
			renderer.drawRegion(Widget.solidPaint, this.overlayRect.x, this.overlayRect.y, this.overlayRect.width, this.overlayRect.height);
		}
		if (this.dragging) {
			renderer.batch.colorBits = this.colors.touchOverlay;
			renderer.drawRegion(Widget.solidPaint, this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
		}
		for (int i = 0; i < this.ticks.length; i++)
			this.ticks[i].label.render(renderer, parentAlpha);
		renderer.batch.colorBits = Widget.scratchVector.shadowColor;
		renderer.drawRegion(this.knobShadowPaint, this.knobRect.x, this.knobRect.y, this.knobRect.width, this.knobRect.height);
		renderer.batch.colorBits = this.colors.knobColor;
		renderer.drawRegion(this.knobPaint, this.knobRect.x, this.knobRect.y, this.knobRect.width, this.knobRect.height);
		renderer.batch.colorBits = this.colors.knobLine;
		renderer.drawRegion(Widget.solidPaint, this.knobShadowRect.x, this.knobShadowRect.y, this.knobShadowRect.width, this.knobShadowRect.height);
		// The source marker reuses the knob-line color still set on the batch and the knob line's
		// size.
		if (this.hasSource)
			renderer.drawRegion(Widget.solidPaint, this.knobShadowRect.x, this.labelY, this.knobShadowRect.width, this.knobShadowRect.height);
		this.valueLabel.render(renderer, parentAlpha);
		this.nameLabel.render(renderer, parentAlpha);
	}
	
	public static final class TickLabel {
		public final TextLabel label;
		public final ParamOption option;
		public float position;
		
		public TickLabel (TextLabel label, ParamOption option) {
			this.label = label;
			this.option = option;
		}
	}
	
	@Override
	public void onItem(int event, Object payload) {
		// Ignores the event and payload and reports this fader with its own eventCode.
		if (this.changeListener != null) this.changeListener.onItem(this.eventCode, this);
	}
	
	@Override
	public void onFocusChanged (boolean focused) {
		this.wheelEnabled = focused;
	}
	
	@Override
	public boolean onPress (float x, float y, int pointer) {
		if (this.gestureHandler != null) {
			TrackActionRouter actions = this.gestureHandler.actions;
			int bm = this.gestureHandler.settings.kind;
			ProcessorModule track = this.gestureHandler.track;
			// Before hit-testing, settings kinds 1, 2 and 3 each fire a track action on press;
			// other kinds fire none.
			switch(bm){
				case 1:
					actions.dispatchAction(5, track, true);
					break;
				case 2:
					actions.dispatchAction(4, track, false);
					break;
				case 3:
					actions.dispatchAction(1, track, false);
					break;
			}
		}
		// Shifts local coordinates by the bounds origin to match the hit rects, which are laid out
		// from boundsX and boundsY.
		x += this.boundsX;
		y += this.boundsY;
		if (this.increaseHitRect.contains(x, y)) {
			this.pressedButton = 1;
		} else if (this.decreaseHitRect.contains(x, y)) {
			this.pressedButton = 2;
		} else
			this.pressedButton = 0;
		boolean onKnob = this.knobHitRect.contains(x, y);
		if (onKnob)
			this.hapticFeedback.isWithinDoubleTap();
		// A drag starts on the knob, or anywhere with fine adjust on; otherwise the press is taken
		// only on a step strip. The anchor reset makes dragging relative, so the knob never jumps
		// to the finger.
		if (this.dragScale != 1 || onKnob) {
			this.dragStartY = -1;
			this.dragging = true;
		} else
			return this.pressedButton != 0;
		return true;
	}
	
	@Override
	public void onDrag (float x, float y) {
		if (this.scale == null || !this.dragging) return;
		if (this.dragStartY == -1)
			this.dragStartY = y;
		// Upward motion is positive and measured in track heights times dragScale, e.g. 3 px up on
		// a 200 px track gives 0.015.
		float deltaScreen = (this.dragStartY - y) / this.trackHeight;
		float delta = deltaScreen * this.dragScale;
		// Movement below one step keeps the old anchor, so slow drags accumulate until a step is
		// reached.
		if (Math.abs(delta) < this.scale.step) return;
		this.hapticFeedback.clearTap();
		this.dragStartY = y;
		this.nudgeValue(delta);
		// Clearing the button stops onRelease from also stepping after a drag.
		this.pressedButton = 0;
	}
	
	@Override
	public void onRelease (float x, float y, int pointer) {
		this.dragging = false;
		this.hapticFeedback.registerTap();
		if (this.pressedButton == 1) {
			if (this.scale != null) {
				// Steps move 0.25 in the scale's denormalized units, e.g. -10.0 becomes -9.75,
				// converted back to a linear delta for nudgeValue.
				float denorm = this.scale.denormalize(this.normalizedValue) + 0.25f;
				this.nudgeValue(this.scale.normalize(denorm) - this.normalizedValue);
			}
		} else if (this.pressedButton == 2) {
			if (this.scale != null) {
				float denorm = this.scale.denormalize(this.normalizedValue) + -0.25f;
				this.nudgeValue(this.scale.normalize(denorm) - this.normalizedValue);
			}
		}
		this.pressedButton = 0;
	}
	
	/**
	 * Toggles fine adjust from a Boolean value; getRoot removes it from scaleSetting.
	 */
	public final class ScaleSettingListener implements Callback {
		@Override
		public void onValueChanged (Object value, Object source) {
			TickFader.this.setFineAdjust(((Boolean)value).booleanValue());
		}
	}
}

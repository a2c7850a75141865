/*
 * A text element that stores style class, text position, text format, text size in dp and color
 * mode, and builds a TextLabel wrapped in a TextWidgetView. readProperties also reads older data:
 * a numeric "style" is turned into a color name, and a legacy "tSize" code is mapped to a dp size
 * that overrides "tSizeDp". The view is visible only while its parameter, if any, is active.
 * accept adds " enabled" to the given style and either applies it to the label (mode 1) or uses
 * the background color of that merged stylesheet rule.
 */
package blob.widgets2;

import blob.f0.Dimens;
import blob.textlabel.TextLabel;
import blob.mixer9.Element;
import blob.mixer9.ColorElement;
import blob.mixer9.PanelControl;
import blob.screen.ActivityNavigator;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.form.FieldSpec;
import blob.e4.ObservingInfo;
import blob.d5.Holder;
import blob.validate.NumberRangeValidator;
import blob.binding4.IntStringProperty;
import blob.prefs2.IntPreferenceBinding;
import blob.queue.Deferred;
import blob.mixersetup.ConfigCallback;
import blob.param3.AbstractParameter;
import blob.layer.Log2;
import blob.ui3.Widget;
import blob.geom.Vec2;
import blob.labels2.ItemLabels;
import blob.devson.DevsonObject;

public final class TextWidget extends Element {
	public static final class TextWidgetView extends ColorElement<TextLabel, Element> {
		public final int mode;

		public TextWidgetView(ActivityNavigator navigator, TextWidget widget, TextLabel label, int mode, String styleClass) {
			super(navigator, widget, label, styleClass);
			this.mode = mode;
		}

		@Override
		public final Deferred<Void> startLoad() {
			Deferred<Void> deferred = super.startLoad();
			deferred.addListener(new ConfigCallback(3, this));
			return deferred;
		}

		@Override
		public final boolean isVisibleNow() {
			if (!(super.isVisibleNow())) {
				return false;
			}
			AbstractParameter parameter = this.parameter;
			return parameter == null || parameter.active;
		}

		@Override
		public final void accept(String style) {
			String styleName = Log2.append(style, " enabled");
			// Mode 1 styles the label itself; any other mode only takes the rule's background
			// color, converted to a float.
			if (this.mode == 1) {
				this.delegate.setStyle(styleName);
				return;
			}
			float color = Dimens.colorToFloat(Widget.scratchVector.stylesheet.mergedRule(styleName).block.getColor("background-color"));
			this.delegate.setColorValue(color);
		}
	}

	/**
	 * Adds the position, format and size fields, bound to the same keys that readProperties and
	 * writeProperties use.
	 */
	public static void addTextOptions(ObservingInfo info, FormGroup group) {
		FieldSpec.IntFieldSpec positionField = FieldSpec.createInt("Text position");
		// The codes do not follow the display order: Left is 1, Center is 0 and Right is 2.
		positionField.options = new Holder[]{Holder.withCode(1, "Left"), Holder.withCode(0, "Center"), Holder.withCode(2, "Right")};
		positionField.bindSource(info, "tpos");
		group.addField(positionField);
		FieldSpec.IntFieldSpec formatField = FieldSpec.createInt("Text format");
		formatField.options = new Holder[]{Holder.withCode(0, "Scale"), Holder.withCode(1, "Fixed"), Holder.withCode(2, "Wrap")};
		formatField.bindSource(info, "textFormat");
		group.addField(formatField);
		FieldSpec.TextFieldSpec sizeField = FieldSpec.createString("Text size");
		// Text sizes are limited to 8 to 250.
		sizeField.hintProvider = new NumberRangeValidator(8, 250);
		sizeField.binding = new IntStringProperty(1, new IntPreferenceBinding("tSizeDp", info, 0));
		group.addField(sizeField);
	}

	@Override
	public final void readProperties(int index, DevsonObject props) {
		super.readProperties(index, props);
		this.styleClass = props.getString("sClass", "");
		int style = props.removeInt(-1, "style");
		// A legacy numeric style, when present, replaces any "sClass" value.
		if (style != -1) {
			this.styleClass = ButtonControl.colorNameOf(style);
		}
		this.textPosition = props.getInt(this.textPosition, "tpos");
		this.textFormat = props.getInt(0, "textFormat");
		int tSize = props.getInt(-1, "tSize");
		int mappedDp = 13;
		this.textSizeDp = props.getInt(13, "tSizeDp");
		// Legacy codes map 0→8, 1→10, 3→15, 4→20, 5→30, and 2 or anything above 5 → 13. For
		// example, tSize 4 with tSizeDp 18 gives 20. A missing tSize (-1) keeps tSizeDp, which
		// defaults to 13.
		if (tSize > -1) {
			if (tSize != 0) {
				if (tSize != 1) {
					if (tSize != 3) {
						if (tSize != 4) {
							if (tSize == 5) {
								mappedDp = 30;
							}
						} else {
							mappedDp = 20;
						}
					} else {
						mappedDp = 15;
					}
				} else {
					mappedDp = 10;
				}
			} else {
				mappedDp = 8;
			}
			this.textSizeDp = mappedDp;
		}
		this.colorMode = props.getInt(0, "colorMode");
	}

	@Override
	public final PanelControl<?, ?> createWidget(ActivityNavigator navigator, boolean flag, Object data) {
		TextLabel label = new TextLabel(navigator, "", this.textPosition, this.textFormat);
		// For example, 13 dp at scale 1.5 is 19.5, which Math.round makes 20.
		label.setFontSize(Math.round(this.textSizeDp * Dimens.scale));
		return new TextWidgetView(navigator, this, label, this.colorMode, this.styleClass);
	}

	@Override
	public final Vec2[] getHandlePositions() {
		return new Vec2[]{new Vec2(Dimens.cellWidth, Dimens.rowHeight)};
	}

	@Override
	public final DevsonObject writeProperties() {
		DevsonObject props = super.writeProperties();
		props.putString("sClass", this.styleClass);
		props.putInt(this.textPosition, "tpos");
		props.putInt(this.textFormat, "textFormat");
		// Only tSizeDp is written, so after a save the legacy "tSize" no longer affects the size.
		props.putInt(this.textSizeDp, "tSizeDp");
		props.putInt(this.colorMode, "colorMode");
		return props;
	}

	@Override
	public final FormGroupList createSettingsPanel(ObservingInfo info) {
		FormGroupList groups = new FormGroupList();
		FormGroup layout = new FormGroup("Layout");
		addEditorFields(layout, info, true);
		groups.add(layout);
		FormGroup style = new FormGroup("Style");
		// Theme choices are filtered with the button theme filter.
		ButtonControl.addThemeSelector(new ButtonControl.ButtonThemeFilter(), style, info);
		addTextOptions(info, style);
		FieldSpec.IntFieldSpec paletteField = FieldSpec.createInt("Color palette");
		paletteField.options = new Holder[]{Holder.of("Background"), Holder.of("Foreground")};
		// Bound to "colorMode", which TextWidgetView reads as its mode.
		paletteField.bindSource(info, "colorMode");
		style.addField(paletteField);
		groups.add(style);
		return groups;
	}

	public @TextLabel.FitMode int textPosition;
	public @TextLabel.AlignMode int textFormat;
	public int textSizeDp;
	public int colorMode;
	public String styleClass;

	public TextWidget(ItemLabels labels) {
		super(labels);
	}
}

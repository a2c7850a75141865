/*
 * A knob element that adds a style class, stored under "sClass", to its base properties.
 * createWidget builds a BarKnob and wraps it in a ThresholdEditor. The knob gets the style class
 * when one is set, its own copy of the element's click settings with the current ratio, and hidden
 * value labels when hideLabels is on. KnobThemeRule lets the settings form choose a "knb" theme,
 * and for a selector it copies four color declarations from the merged knob rule into that theme.
 */
package blob.widgets2;

import blob.f0.Dimens;
import blob.dial.BarKnob;
import blob.uy.ThresholdEditor;
import blob.util2.StringUtils;
import blob.e4.ObservingInfo;
import blob.form.FormGroup;
import blob.mixer9.PanelControl;
import blob.screen.ActivityNavigator;
import blob.geom.Vec2;
import blob.labels2.ItemLabels;
import blob.layout2.ThemeChooser;
import blob.css.Stylesheet;
import blob.paint.PaintValue;
import blob.devson.DevsonObject;

import org.dranevik.mixingstation.core.settings.model.KnobSettings;
import org.dranevik.mixingstation.gdx.app.customization.layout.LayoutTheme;

public class KnobWidget extends KnobControl {

	public String styleClass;

	/**
	 * Theme source for knobs; the same "knb" type is used both to filter themes and to name this
	 * source.
	 */
	public static final class KnobThemeRule implements ThemeChooser.ThemeSource {
		
		@Override
		public final boolean includesTheme(LayoutTheme theme) {
			return "knb".equals(theme.themeType);
		}

		@Override
		public final String getThemeType() {
			return "knb";
		}

		@Override
		public final String getDefaultSelector() {
			return "knob";
		}

		@Override
		public final void initTheme(LayoutTheme theme, String selector, Stylesheet stylesheet) {
			String ruleName;
			// An empty selector targets the plain "knob" rule; the selector "big" gives "knob
			// big".
			if (selector.isEmpty()) {
				ruleName = "knob";
			} else {
				ruleName = "knob ".concat(selector);
			}
			Stylesheet.Rule sourceRule = stylesheet.mergedRule(ruleName);
			Stylesheet.Rule targetRule = new Stylesheet.Rule(ruleName);
			Stylesheet.Block sourceBlock = sourceRule.block;
			String[] colors = {"slot-color", "color", "border-color", "knob-color"};
			Stylesheet.Block targetBlock = targetRule.block;
			for (int i = 0; i < 4; i++) {
				String key = colors[i];
				PaintValue value = sourceBlock.getDeclaration(key);
				// Only the color keys that the merged rule declares are copied, so absent keys
				// stay undeclared in the new rule.
				if (value != null) {
					targetBlock.values.put(key, value);
				}
			}
			theme.addRule(targetRule);
		}
	}

	public KnobWidget(ItemLabels labels) {
		super(labels);
		// An empty style class means that no class is applied when the knob is built.
		this.styleClass = "";
		this.label = "[label]";
	}

	@Override
	public void addStyleSettings(ObservingInfo info, FormGroup group) {
		KnobThemeRule rule = new KnobThemeRule();
		ButtonControl.addThemeSelector(rule, group, info);
	}

	@Override
	public void readProperties(int index, DevsonObject props) {
		super.readProperties(index, props);
		this.styleClass = props.getString("sClass", "");
	}

	@Override
	public DevsonObject writeProperties() {
		DevsonObject props = super.writeProperties();
		props.putString("sClass", this.styleClass);
		return props;
	}

	@Override
	public PanelControl<?, ?> createWidget(ActivityNavigator navigator, boolean flag, Object data) {
		BarKnob knob = new BarKnob(navigator);
		if (!StringUtils.isNullOrEmpty(this.styleClass)) {
			knob.onString(this.styleClass);
		}
		KnobSettings source = this.knobSettings;
		// A new settings object, so setting the ratio below changes only this knob and leaves
		// this.knobSettings as it is.
		KnobSettings settings = new KnobSettings(source.knobClick, source.knobDoubleClick, source.knobLongClick);
		settings.knobRatioIndex = getRatio();
		knob.settings = settings;
		if (this.hideLabels) {
			knob.valueLabelHolder.visible = false;
			knob.valueLabel.visible = false;
		}
		return new ThresholdEditor<>(navigator, this, knob);
	}

	@Override
	public final Vec2[] getHandlePositions() {
		// A single handle the size of a standard knob.
		return new Vec2[]{new Vec2(Dimens.knobWidth, Dimens.knobHeight)};
	}
}

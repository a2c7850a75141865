/*
 * Extends the knob element with an orientation setting and builds slider or knob views from it.
 * Orientation is stored under "or" and edited through an Auto/Horizontal/Vertical field appended
 * to the inherited settings panel. createWidget picks the view class from hideLabels and
 * orientation, applies the style class and gives the view its own click settings with this
 * element's ratio. SliderThemeRule copies three colour declarations from the matching slider
 * stylesheet rule into a layout theme.
 */
package blob.widgets2;

import blob.css.Stylesheet;
import blob.devson.DevsonObject;
import blob.uy.ThresholdEditor;
import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.labels2.ItemLabels;
import blob.screen.ActivityNavigator;
import blob.e4.ObservingInfo;
import blob.paint.PaintValue;
import blob.slider.view.DualSlider;
import blob.slider.view.FixedDualSlider;
import blob.layout2.ThemeChooser;
import blob.util2.StringUtils;
import blob.d5.Holder;
import blob.ui3.Widget;

import org.dranevik.mixingstation.core.settings.model.KnobSettings;
import org.dranevik.mixingstation.gdx.app.customization.layout.LayoutTheme;

public class SliderWidget extends KnobWidget
{
    /**
     * 0 is auto, 1 horizontal and 2 vertical, matching the settings options; any other value takes
     * the auto branch.
     */
    public int orientation = 0;

    public SliderWidget(ItemLabels labels)
    {
        super(labels);
        label = "[label]";
    }

    @Override
    public void readProperties(int version, DevsonObject c)
    {
        super.readProperties(version, c);
        orientation = c.getInt(orientation, "or");
    }

    @Override
    public final PanelControl<?, ?> createWidget(ActivityNavigator navigator,
                                                 boolean createSettings, Object context)
    {
        blob.slider.view.KnobWidget widget;
        // With labels hidden a bare KnobWidget is built: orientation 1 passes 1, orientation 2
        // passes 0, and anything else uses the flipped variant with 1. With labels shown, 1 gives
        // a DualSlider, 2 a FixedDualSlider and anything else an AutoOrientSlider.
        if (hideLabels)
        {
            if (orientation == 1)
            {
                widget = new blob.slider.view.KnobWidget(navigator, 1);
            }
            else if (orientation ==2)
            {
                widget = new blob.slider.view.KnobWidget(navigator, 0);
            }
            else
            {
                widget = new blob.slider.view.KnobWidget.FlippedKnobWidget(navigator, 1);
            }
        }
        else
        {
            if (orientation == 1)// horizontal
            {
                widget = new DualSlider(navigator);
            }
            else if (orientation == 2)// vertical
            {
                widget = new FixedDualSlider(navigator);
            }
            else
            {
                widget = new DualSlider.AutoOrientSlider(navigator);
            }
        }

        // A null or empty style class leaves the view's default styling alone.
        if (!StringUtils.isNullOrEmpty(styleClass))
        {
            widget.onString(styleClass);
        }

        KnobSettings src = this.knobSettings;
        // A new KnobSettings is made for each view from the three click actions, so setting the
        // ratio index changes only this view's copy, not the element's knobSettings.
        KnobSettings settings = new KnobSettings(src.knobClick,
                                                 src.knobDoubleClick, src.knobLongClick);
        settings.knobRatioIndex = this.getRatio();
        widget.settings = settings;

        return new SliderHolder(navigator, this, widget);
    }

    @Override
    public final DevsonObject writeProperties()
    {
        DevsonObject obj = super.writeProperties();
        obj.putInt(orientation, "or");
        return obj;
    }

    @Override
    public final FormGroupList createSettingsPanel(ObservingInfo observer)
    {
        FormGroupList list = super.createSettingsPanel(observer);

        // Assumes the inherited panel has at least two groups; the orientation field is appended
        // to the one at index 1.
        FormGroup layoutGroup = list.get(1);
        FieldSpec.IntFieldSpec field
            = FieldSpec.createInt("Orientation");
        field.options = new Holder[]{
            Holder.withCode(0, "Auto"),
            Holder.withCode(1, "Horizontal"),
            Holder.withCode(2, "Vertical")
        };
        field.bindSource(observer, "or");
        layoutGroup.addField(field);

        return list;
    }

    public static final class SliderHolder extends
            ThresholdEditor<blob.slider.view.KnobWidget, SliderWidget>
    {
        public SliderHolder(ActivityNavigator navigator, Element element,
                            Widget widget)
        {
            super(navigator, element, widget);
        }
    }

    @Override
    public final void addStyleSettings(ObservingInfo obs, FormGroup group)
    {
        ButtonControl.addThemeSelector(new SliderThemeRule(), group, obs);
    }

    public static final class SliderThemeRule implements ThemeChooser.ThemeSource
    {
        @Override
        public String getDefaultSelector()
        {
            return "slider enabled";
        }

        @Override
        public void initTheme(LayoutTheme target, String mode, Stylesheet src)
        {
            // mode must be non-null. An empty mode gives the plain "slider enabled" selector, and
            // any other mode is appended, so "hover" gives "slider enabled hover".
            String sel;
            if (mode.isEmpty())
            {
                sel = getDefaultSelector();
            }
            else
            {
                sel = "slider enabled " + mode;
            }

            // Reads the merged rule for the selector and copies only the declarations present for
            // the three keys into a new rule with the same selector. Missing keys are skipped, so
            // the added rule can be empty.
            Stylesheet.Rule rule = src.mergedRule(sel);
            Stylesheet.Rule target2 = new Stylesheet.Rule(sel);

            final String[] keys = new String[]
            {"slot-color", "color", "knob-color"};

            Stylesheet.Block prevBlock = rule.block;
            Stylesheet.Block targetBlock = target2.block;
            for (String key : keys)
            {
                PaintValue value = prevBlock.getDeclaration(key);
                if (value != null)
                {
                    targetBlock.values.put(key, value);
                }
            }

            target.addRule(target2);
        }

        @Override
        public boolean includesTheme(LayoutTheme theme)
        {
            // Matches themes whose themeType is "slider", the same string getThemeType returns.
            return "slider".equals(theme.themeType);
        }

        @Override
        public String getThemeType()
        {
            return "slider";
        }
    }

}

/*
 * Shows a plain coloured area whose colour follows the style string fed to its view. The element
 * saves a theme style class and a colour mode, and accepts older numeric style codes through
 * ButtonControl.colorNameOf. It reuses the button theme selector in its settings. createWidget
 * passes the mode and class into a ColorControlView, which adds " enabled" to incoming style
 * values in mode 1.
 */
package blob.widgets2;

import blob.devson.DevsonObject;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.geom.Vec2;
import blob.d5.Holder;
import blob.labels2.ItemLabels;
import blob.f0.Dimens;
import blob.mixer9.ColorElement;
import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.e4.ObservingInfo;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;

public final class ColorControl extends Element {
    public String styleClass;
    public int colorMode;

    public ColorControl(ItemLabels labels) {
        super(labels);
    }

    @Override
    public final void addDynamicSelect() {
    }

    @Override
    public final PanelControl<?, ?> createWidget(ActivityNavigator host, boolean forEditor, Object options) {
        final StyledArea styledArea = new StyledArea(host);
        return new ColorControlView(host, this, styledArea, colorMode, styleClass);
    }

    @Override
    public final Vec2[] getHandlePositions() {
        return new Vec2[] {
                new Vec2(Dimens.cellWidth * 1.5f, Dimens.cellHeight * 2f)
        };
    }

    @Override
    public final void readProperties(int version, DevsonObject s) {
        super.readProperties(version, s);
        styleClass = s.getString("sClass", "");
        int value;
        // A legacy "style" code overrides "sClass" when present. Here it is read with getInt
        // rather than removed as in ButtonControl, so the key stays in the object.
        if ((value = s.getInt(-1, "style")) != -1) {
            styleClass = ButtonControl.colorNameOf(value);
        }
        colorMode = s.getInt(colorMode, "colorMode");
    }

    @Override
    public final DevsonObject writeProperties() {
        DevsonObject out = super.writeProperties();
        out.putString("sClass", styleClass);
        out.putInt(colorMode, "colorMode");
        return out;
    }

    public static final class ColorControlView extends ColorElement<StyledArea, ColorControl> {
        /**
         * Set from the element when the view is built. A later change to the element's colorMode
         * needs a new view to take effect.
         */
        public final int colorMode;

        public ColorControlView(ActivityNavigator activity, ColorControl model, StyledArea widget, int colorMode, String styleClass) {
            super(activity, model, widget, styleClass);
            this.colorMode = colorMode;
        }

        @Override
        public final void setSpacing(int number) {
            // The colour area keeps one margin step less than other elements; margin 1 gives 0.
            spacing = number - 1;
        }

        @Override
        public final void accept(String value) {
            // Mode 1 selects the "enabled" variant of the style. For example, "red" becomes "red
            // enabled", matching the second rule ButtonThemeFilter.initTheme adds. Any other mode
            // passes the value unchanged.
            if (colorMode == 1) {
                delegate.onString(value + " enabled");
            } else
                delegate.onString(value);
        }
    }

    @Override
    public final FormGroupList createSettingsPanel(ObservingInfo cg) {
        FormGroupList formGroupList = new FormGroupList();

        FormGroup layout = new FormGroup("Layout");
        addEditorFields(layout, cg, false);
        formGroupList.add(layout);

        FormGroup atmosphere = new FormGroup("Style");
        ButtonControl.addThemeSelector(new ButtonControl.ButtonThemeFilter(), atmosphere, cg);
        FieldSpec.IntFieldSpec colorItem = FieldSpec.createInt("Color palette");
        // The palette options are offered in the order Background, then Foreground, and the choice
        // is stored under "colorMode".
        colorItem.options = new Holder[]{Holder.of("Background"), Holder.of("Foreground")};
        colorItem.bindSource(cg, "colorMode");
        atmosphere.addField(colorItem);

        formGroupList.add(atmosphere);

        return formGroupList;
    }
}

/*
 * Copies the colors of a LegacyTheme into a Stylesheet, one CSS property per call. writeTheme
 * stores the target sheet in a field and then calls putArea, putButtonColors and putButton. Those
 * split each theme part into colors, and every color reaches the sheet through putColor. Any null
 * color is skipped, so the sheet keeps whatever it already had for that property.
 */
package blob.theme;

import blob.legacytheme.LegacyTheme;
import blob.css.Stylesheet;
import blob.paint.ColorListValue;

import org.dranevik.data.paint.Color;
import org.dranevik.mixingstation.frontend.theme.parts.AreaTheme;
import org.dranevik.mixingstation.frontend.theme.parts.ButtonColors;
import org.dranevik.mixingstation.frontend.theme.parts.ButtonTheme;

public final class ThemeColorWriter {
    /**
     * Set by writeTheme; every put method writes through it, so calling them before writeTheme has
     * set it throws a NullPointerException.
     */
    public Stylesheet doc;

    public final void putColor(Color color, String selector, String attribute) {
        // Returning before findRule means a missing color neither looks up nor touches any rule.
        if (color == null)
            return;

        var rule = this.doc.findRule(selector);
        // The single color is stored as a one-element color list under the given property name.
        rule.block.putValue(attribute, new ColorListValue(new Color[]{color}));
    }

    public final void putArea(AreaTheme<Color> value, String selector) {
        putColor(value.backgroundColor, selector, "background-color");
        putColor(value.borderColor, selector, "border-color");
    }

    public final void putButtonColors(ButtonColors<Color> buttonColors, String selector) {
        putColor(buttonColors.backgroundColor, selector, "background-color");
        putColor(buttonColors.borderColor, selector, "border-color");
        putColor(buttonColors.textColor, selector, "color");
    }

    /**
     * The regular state goes to the selector as given and the active state to the same selector
     * with " enabled" appended, e.g. "button" and "button enabled".
     */
    public final void putButton(ButtonTheme<Color> buttonTheme, String selector) {
        putButtonColors(buttonTheme.regular, selector);
        putButtonColors(buttonTheme.active, selector.concat(" enabled"));
    }

    public final void writeTheme(LegacyTheme theme, Stylesheet doc) {
        // Must come first, since every put call below writes into this sheet.
        this.doc = doc;
        putArea(theme.topMenuBar, "top-nav");
        // Top-bar menu items use the bare "menu-item" selectors, while popup menu items below get
        // the "popup menu-item" selectors.
        putButtonColors(theme.topMenuBar.menuItems.regular, "menu-item");
        putButtonColors(theme.topMenuBar.menuItems.active, "menu-item enabled");

        putArea(theme.area, "area");

        putArea(theme.popup, "popup");
        putButtonColors(theme.popup.menuItems.regular, "popup menu-item");
        putButtonColors(theme.popup.menuItems.active, "popup menu-item enabled");

        putColor(theme.table.border, "table", "border-color");

        // The text input theme has the button-colors shape, so it yields background-color,
        // border-color and color under "input".
        putButtonColors(theme.textInputTheme, "input");

        putButton(theme.buttonTheme, "button");

        putColor(theme.fader.slotColor, "fader", "slot-color");
        putColor(theme.fader.tickLineBright, "fader", "tick-bright-color");
        putColor(theme.fader.tickLineDark, "fader", "tick-dark-color");
        putColor(theme.fader.touchedOverlay, "fader", "touch-overlay-color");

        // The same red theme is written twice, so "red", "button mute" and their " enabled"
        // variants all receive identical colors; the yellow pair below works the same way for
        // solo.
        putButton(theme.redButtonTheme, "red");
        putButton(theme.redButtonTheme, "button mute");

        putButton(theme.yellowButtonTheme, "yellow");
        putButton(theme.yellowButtonTheme, "button solo");

        // The channel-strip colors go to the compound "area fader" selectors, not to plain
        // "fader".
        putColor(theme.channelStrip.background, "area fader", "background-color");
        putColor(theme.channelStrip.activeBorder, "area fader enabled", "border-color");

        putColor(theme.meter.greenOff, "meter", "green-off-color");
        putColor(theme.meter.greenOn, "meter", "green-on-color");
        putColor(theme.meter.yellowOff, "meter", "yellow-off-color");
        putColor(theme.meter.yellowOn, "meter", "yellow-on-color");
        putColor(theme.meter.redOff, "meter", "red-off-color");
        putColor(theme.meter.redOn, "meter", "red-on-color");

        putColor(theme.knob.activeCircleColor, "knob", "color");
        putColor(theme.knob.circleBackgroundColor, "knob", "slot-color");

        putColor(theme.diagram.gridColor, "diagram", "color");
        putColor(theme.diagram.lineColorDisabled, "diagram", "gain-line-color");
        putColor(theme.diagram.lineColorEnabled, "diagram enabled", "gain-line-color");
        putColor(theme.diagram.gainReductionColor, "diagram enabled", "gr-line-color");
        putColor(theme.diagram.inputLevelColor, "diagram enabled", "level-area-color");

        putColor(theme.routingMatrix.selectionColor, "selection-grid", "color");
        putColor(theme.routingMatrix.backgroundA, "selection-grid", "background-color");
        putColor(theme.routingMatrix.backgroundB, "selection-grid", "background-b-color");

        putColor(theme.textColor, "label", "color");

        putColor(theme.background.regular, "root", "background-color");
        putColor(theme.background.dim, "popup overlay", "background-color");

        putButtonColors(theme.onOffLed.regular, "indicator");
        putButtonColors(theme.onOffLed.active, "indicator enabled");

        putColor(theme.activeSlider.defaultLine, "slider", "tick-bright-color");
        putColor(theme.activeSlider.textColor, "slider enabled", "color");
        putColor(theme.activeSlider.fill, "slider enabled", "background-color");
        putColor(theme.activeSlider.fixedBorder, "slider enabled", "border-color");
        putColor(theme.scrollBarColor, "scrollbar", "background-color");
    }
}

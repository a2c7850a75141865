/*
 * Defines a configurable button element for a control panel. The element holds the button's text,
 * theme, image and behaviour settings and saves them to a DevsonObject. It owns four trigger slots
 * and one colour slot, and its behaviour value picks which trigger slot a preset fills.
 * createWidget builds a SwitchableStrip and wraps it in a ButtonPresenter. On startLoad, the
 * presenter copies each non-empty trigger list onto the widget. The static theme list,
 * ThemePickerItem and ButtonThemeFilter are reused by ColorControl, so the theme keys and selector
 * naming must stay in step across both classes.
 */
package blob.widgets2;

import blob.actions.ActionDescriptor;
import blob.actions.ActionList;
import blob.queue.Deferred;
import blob.devson.DevsonObject;
import blob.e4.ObservingInfo;
import blob.layout2.ThemeChooser;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.geom.Vec2;
import blob.items.ActionSource;
import blob.labels2.ItemLabels;
import blob.f0.Dimens;
import blob.mixer9.ColorElement;
import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.param3.AbstractParameter;
import blob.prefs2.StringPreferenceBinding;
import blob.property2.BoolProperty;
import blob.screen.ActivityNavigator;
import blob.css.Stylesheet;
import blob.strip5.SwitchableStrip;
import blob.action.ActionCallback;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;
import org.dranevik.mixingstation.gdx.app.customization.layout.LayoutTheme;
import java.util.ArrayList;

/**
 * The settings panel binds the serialized keys "sClass", "showLabel", "img", "OffImg" and "onImg"
 * directly. Renaming a key in readProperties or writeProperties without changing it in the panel
 * breaks editing.
 */
public class ButtonControl extends Element {
    public String styleClass = "";
    /**
     * Values 0 and 3 use the click slot, 1 the long-click slot, 2 the momentary slot and 4 the
     * touch slot. Value 3 also switches the widget to mode 3.
     */
    public int behaviour = 0;
    public boolean showLabel = true;
    @TextLabel.FitMode
    public int textPosition;
    @TextLabel.AlignMode
    public int textFormat;
    public int textSizeDp = 13;
    public boolean useImages = false;
    public String offImage = null;
    public String onImage = null;

    public ButtonControl(ItemLabels labels) {
        super(labels);
        label = "[label]\n[value]";
        int[] accepted_actions = {1};
        // The four trigger slots share the same descriptor arguments, so they accept the same
        // action types. The colour slot registered next takes one action of a different type and
        // is flagged differently.
        slots.add(new ActionDescriptor("click", "Click", 100, accepted_actions, new int[]{3},false ));
        slots.add(new ActionDescriptor("longClick", "Long click", 100, accepted_actions, new int[]{3},false ));
        slots.add(new ActionDescriptor("touch", "Touch", 100, accepted_actions, new int[]{3},false ));
        slots.add(new ActionDescriptor("momentary", "Momentary", 100, accepted_actions, new int[]{3},false ));
        slots.add(new ActionDescriptor("color", "Color", 1, new int[]{0}, new int[]{1},true ));
    }

    public static void addThemeSelector(ThemeChooser.ThemeSource themeFilter, FormGroup group, ObservingInfo cg) {
        ArrayList list = getThemes();
        ThemePickerItem themeItem = new ThemePickerItem(themeFilter);
        themeItem.themes = list;
        themeItem.key = "Theme";
        themeItem.binding = new StringPreferenceBinding(cg, "sClass");
        group.addField(themeItem);
    }

    /**
     * Loads the preset into exactly one slot, chosen by behaviour, for example behaviour 4 fills
     * "touch". A behaviour outside 0 to 4 loads nothing. The code dereferences the descriptor
     * without a null check, so it relies on the constructor's slot names.
     */
    @Override
    public final void applyToFirstSlot(DevsonObject preset, ActionSource device) {
        switch (behaviour) {
            case 0:
            case 3:
                findAction("click").actions.loadActions(preset, device); break;
            case 1: findAction("longClick").actions.loadActions(preset, device); break;
            case 4: findAction("touch").actions.loadActions(preset, device); break;
            case 2: findAction("momentary").actions.loadActions(preset, device);
        }
    }

    @Override
    public void readProperties(int version, DevsonObject s) {
        super.readProperties(version, s);
        styleClass = s.getString("sClass", "");
        int value;
        // The older integer "style" key is removed when present, and its colour name overrides
        // "sClass". For example, style 3 becomes "blue", and an unknown code becomes "".
        if ((value = s.removeInt(-1, "style")) != -1) {
            styleClass = colorNameOf(value);
        }
        behaviour = s.getInt(behaviour, "behave");
        showLabel = s.getBoolean("showLabel", showLabel);
        textPosition = s.getInt(textPosition, "tpos");
        // Unlike behaviour and textPosition, these two fall back to fixed defaults (2 and 13)
        // rather than to the current field values.
        textFormat = s.getInt(2, "textFormat");
        textSizeDp = s.getInt(13, "tSizeDp");
        useImages = s.getBoolean("img", false);
        offImage = s.getString("OffImg", offImage);
        onImage = s.getString("onImg", onImage);
    }

    @Override
    public final DevsonObject writeProperties() {
        DevsonObject out = super.writeProperties();
        out.putString("sClass", styleClass);
        out.putInt(behaviour, "behave");
        out.putBoolean("showLabel", showLabel);
        out.putInt(textPosition, "tpos");
        out.putInt(textFormat, "textFormat");
        out.putInt(textSizeDp, "tSizeDp");
        out.putBoolean("img", useImages);
        out.putString("OffImg", offImage);
        out.putString("onImg", onImage);
        return out;
    }

    public static final class ButtonPresenter extends ColorElement<SwitchableStrip, ButtonControl> {


        public ButtonPresenter(ActivityNavigator host, ButtonControl element, SwitchableStrip view, String styleClass) {
            super(host, element, view, styleClass);
        }


        @Override
        public final Deferred<Void> startLoad() {
            final SwitchableStrip widget = this.delegate;
            final ButtonControl model = this.module;
            // findActionList returns null for a missing or empty slot, so unassigned triggers leave
            // the widget action null.
            ActionList down = model.findActionList("click");
            ActionList longClick = model.findActionList("longClick");
            ActionList momentary = model.findActionList("momentary");
            ActionList touch = model.findActionList("touch");
            widget.leftAction = down;
            widget.rightAction = longClick;
            widget.primaryAction = momentary;
            widget.secondaryAction = touch;
            // The menu is shown only when a long-click list exists.
            widget.setMenuVisible(longClick != null);
            ActionDescriptor slot = model.findFirstAvailableSlot();
            // When the model reports an available slot, its action list is wrapped in a
            // BoolProperty that starts false, and the widget shows that state.
            if (slot != null) {
                BoolProperty cb = new BoolProperty(slot.actions, Boolean.FALSE);
                this.delegate.bindStateAndShow(cb, false);
            }

            if (model.showLabel) {
                widget.setLabelText(titleBinding);
            } else {
                widget.textLabel.visible = false;
            }
            Deferred<Void> dis = super.startLoad();
            // Registers the follow-up callback only after the base load has started, so it runs
            // once the returned Deferred completes.
            dis.addListener(new ActionCallback(1, this));
            return dis;
        }




        @Override
        public final boolean isVisibleNow() {
            if (!super.isVisibleNow()) return false;
            AbstractParameter prm = parameter;
            return prm == null || prm.active;
        }
    }


    /**
     * Returns the slot's list only when the slot exists and has at least one action. Otherwise it
     * returns null, so callers can treat "unassigned" and "missing" the same way.
     */
    public final ActionList findActionList(String action) {
        ActionDescriptor a;
        if ((a = findAction(action)) != null) {
            ActionList list = a.actions;
            if (!list.isEmpty()) return list;
        }
        return null;
    }

    @Override
    public final PanelControl<?, ?> createWidget(ActivityNavigator host, boolean forEditor, Object options) {
        SwitchableStrip widget;
        // Image mode builds a labeled switch from the off and on image paths, and otherwise builds
        // a plain strip with empty text.
        if (useImages) {
            widget = new SwitchableStrip.LabeledSwitch(host, offImage, onImage);
        } else {
            widget = new SwitchableStrip(host, "");
        }
        ButtonPresenter button =  new ButtonPresenter(host, this, widget, styleClass);
        if (behaviour == 3) {
            widget.setMode(3);
        }
        int sizeDp = textSizeDp;
        TextLabel text = widget.textLabel;
        // Converts dp to pixels and rounds. For example, 13 dp at density 2.0 gives 26.
        text.setTextSize(Math.round(sizeDp * Dimens.density));
        // textFormat feeds the label's sizeMode and textPosition feeds its alignMode.
        text.sizeMode = textFormat;
        text.alignMode = textPosition;
        return button;
    }

    @Override
    public final Vec2[] getHandlePositions() {
        return new Vec2[]{new Vec2(Dimens.cellWidth, Dimens.cellHeight)};
    }

    /**
     * Shared by every button and colour element and filled lazily on the first getThemes call, so
     * the order of entries sets the chooser's order.
     */
    public static final ArrayList themes = new ArrayList<>();

    public static ArrayList getThemes() {
        if (themes.isEmpty()) {
            // The "Regular" entry has an empty selector. ButtonThemeFilter.initTheme maps that to
            // the "button" rule.
            themes.add(new LayoutTheme("Regular", ""));
            themes.add(new LayoutTheme("Red", "red"));
            themes.add(new LayoutTheme("Blue", "blue"));
            themes.add(new LayoutTheme("Green", "green"));
            themes.add(new LayoutTheme("Yellow", "yellow"));
            themes.add(new LayoutTheme("Magenta", "magenta"));
            themes.add(new LayoutTheme("Cyan", "cyan"));
            themes.add(new LayoutTheme("White", "white"));
            themes.add(new LayoutTheme("Black", "black"));
        }
        return themes;
    }

    @Override
    public final FormGroupList createSettingsPanel(ObservingInfo cg) {
        FormGroupList formGroupList = new FormGroupList();

        FormGroup layout = new FormGroup("Layout");
        addEditorFields(layout, cg, true);
        FieldSpec.BooleanFieldSpec displayItem = FieldSpec.createToggle("Label");
        displayItem.bindSource(cg, "showLabel");
        displayItem.title = "Visible";
        layout.addField(displayItem);
        formGroupList.add(layout);

        FormGroup style = new FormGroup("Style");
        addThemeSelector(new ButtonThemeFilter(), style, cg);
        TextWidget.addTextOptions(cg, style);
        formGroupList.add(style);

        FormGroup display = new FormGroup("Images");
        FieldSpec.BooleanFieldSpec imagesItem = FieldSpec.createToggle("Use images");
        imagesItem.bindSource(cg, "img");
        imagesItem.hint = "chsBtnUseImg.help";
        display.addField(imagesItem);
        ImagePickerItem offimgChooser = new ImagePickerItem();
        offimgChooser.key = "Off-Image";
        offimgChooser.bindImage(cg, "OffImg");
        display.addField(offimgChooser);
        ImagePickerItem onimgChooser = new ImagePickerItem();
        onimgChooser.key = "On-Image";
        onimgChooser.bindImage(cg, "onImg");
        display.addField(onimgChooser);
        formGroupList.add(display);

        return formGroupList;
    }

    public static final class ImagePickerItem extends FieldSpec<String> {

        @Override
        public final Widget createWidget(ActivityNavigator host) {
            final ImageSelector.ImageFileBrowser w = new ImageSelector.ImageFileBrowser(host);
            w.bindSource(binding);
            return w;
        }

        /**
         * Stores a string binding on the given key, which createWidget passes to the file browser.
         * createSettingsPanel calls this before adding the item to a group.
         */
        public final FieldSpec bindImage(DevsonObject source, String conf) {
            binding = new StringPreferenceBinding(source, conf);
            return this;
        }
    }

    public static final class ThemePickerItem extends FieldSpec<String> {
        public ArrayList themes;
        public final ThemeChooser.ThemeSource themeFilter;

        public ThemePickerItem(ThemeChooser.ThemeSource themeFilter) {
            this.themeFilter = themeFilter;
        }

        @Override
        public final Widget createWidget(ActivityNavigator host) {
            ThemeChooser themeChooser = new ThemeChooser(host, key, themeFilter);
            // Passes the current binding and the theme list so the chooser can show the stored
            // selection.
            themeChooser.refreshThemes(binding, themes);
            return themeChooser;
        }
    }

    public static final class ButtonThemeFilter implements ThemeChooser.ThemeSource {

        @Override
        public final boolean includesTheme(LayoutTheme layoutTheme) {
            // Accepts untyped themes and themes of type "btn", so general themes also appear in
            // the button picker.
            return layoutTheme.themeType == null || "btn".equals(layoutTheme.themeType);
        }

        @Override
        public final String getThemeType() {
            return "btn";
        }

        @Override
        public final String getDefaultSelector() {
            return "button";
        }

        @Override
        public final void initTheme(LayoutTheme theme, String styleClass, Stylesheet ac) {
            // An empty style class uses the default "button" selector. For "red", it adds the
            // rules "red" and "red enabled", the second under the "enabled" state that
            // ColorControlView selects in colour mode 1.
            if (styleClass.isEmpty()) styleClass = "button";
            theme.addRule(ac.mergedRule(styleClass));
            theme.addRule(ac.mergedRule(styleClass + " enabled"), "enabled");
        }
    }

    /**
     * Converts the older numeric style codes 1 to 7 to selector names. Note that 2 is yellow and 3
     * is blue, which differs from the theme list order. Every other code, including 0, gives "".
     */
    public static String colorNameOf(int styleCode) {
        switch (styleCode) {
            case 1: return "red";
            case 2: return "yellow";
            case 3: return "blue";
            case 4: return "green";
            case 5: return "magenta";
            case 6: return "cyan";
            case 7: return "white";
        }
        return "";
    }
}

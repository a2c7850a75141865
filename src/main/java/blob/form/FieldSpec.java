/*
 * Describes one settings field and turns it into a widget. Each subclass's createWidget builds its
 * own control and binds it to the result of wrapSource. wrapSource wraps the inherited binding in
 * an ObservableSource gated by RenderOptions when the field is visible, and returns it unwrapped
 * otherwise. buildView places the widget in a LabeledParam, with the hint as help text and the key
 * as label. The static create methods make a subclass instance and set its key; the binding is set
 * afterwards, either by the caller or by a bindSource method.
 */
package blob.form;

import blob.callbacks.CallbackAdapter;
import blob.binding4.GatedProperty;
import blob.delay.StringEditor;
import blob.devson.DevsonObject;
import blob.strip5.InputView;
import blob.strip5.SoloButton;
import blob.f0.Dimens;
import blob.geom.Vec2;
import blob.dial.AbstractKnob;
import blob.dial.BarKnob;
import blob.settings7.Option;
import blob.mixer28.AbstractMixerScreen;
import blob.settings.ScaleSlider;
import blob.screen.ActivityNavigator;
import blob.slider.view.DualSlider;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;
import blob.prefs.LabeledParam;
import blob.listeners.IntListener;
import blob.validate.NumberRangeValidator;
import blob.controls5.BaseListView;
import blob.controls5.PeqBandControl;
import blob.d5.Holder;
import blob.prefs2.BooleanPreferenceBinding;
import blob.prefs2.IntPreferenceBinding;
import blob.prefs2.StringPreferenceBinding;
import blob.binding7.Slot;

/**
 * Describes a field/widget along with how it should be displayed.
 */
public abstract class FieldSpec<T> extends Option<T> {

    /**
     * Optional; when set, buildView passes its x and y to the content widget's setPosition.
     */
    public Vec2 sizeConstraint;

    /**
     * Builds the widget of this field wrapped in a labelled container with its help text.
     */
    public Widget buildView(ActivityNavigator screen) {
        // Builds the subclass widget first, so the label container can wrap it; the widget is both
        // stored as child and added as a child view.
        Widget content = createWidget(screen);
        LabeledParam labeledParam = new LabeledParam<>(screen);
        labeledParam.child = content;
        labeledParam.addChild(content);
        labeledParam.setHelpText(hint);
        // With a null key the name label keeps whatever text LabeledParam gives it.
        if (key != null) {
            labeledParam.nameLabel.setText(key);
        }
        if (sizeConstraint != null) {
            content.setPosition(sizeConstraint.x, sizeConstraint.y);
        }
        return labeledParam;
    }

    public abstract Widget createWidget(ActivityNavigator activity);

    public final Slot<T> wrapSource(ActivityNavigator activity) {
        // Hidden fields get the raw binding; only visible ones go through the gated wrapper.
        if (!visible) {
            return binding;
        }
        // Asks the mixer screen whether settings should be hidden and passes that flag to the
        // wrapper as RenderOptions.enabled.
        AbstractMixerScreen screen = activity.app.context;
        boolean hideSettings = screen.shouldHideSettings();
        RenderOptions configuration = new RenderOptions(activity, hideSettings);
        return new ObservableSource<>(binding, configuration);
    }

    /**
     * Factories set only the key; binding, title and hint stay unset until the caller or a
     * bindSource method fills them.
     */
    public static BooleanFieldSpec createToggle(String name) {
        BooleanFieldSpec input = new BooleanFieldSpec();
        input.key = name;
        return input;
    }

    public static ListenerFieldSpec createWithListener(String name, String title, IntListener listener) {
        ListenerFieldSpec button = new ListenerFieldSpec();
        button.key = name;
        button.title = title;
        button.callback = listener;
        return button;
    }

    public static IntFieldSpec createInt(String name) {
        IntFieldSpec numberFieldSpec = new IntFieldSpec();
        numberFieldSpec.key = name;
        return numberFieldSpec;
    }

    /**
     * key must not be null, since isEmpty is called on it. An empty key is replaced by the
     * source's label, so createIntFromSource("", source) is labelled source.getLabel().
     */
    public static IntFieldSpec createIntFromSource(String key, Slot<Integer> numberSource) {
        IntFieldSpec numberInput = createInt(key);
        if (key.isEmpty()) {
            numberInput.key = numberSource.getLabel();
        }
        numberInput.binding = numberSource;
        return numberInput;
    }

    public static TextFieldSpec createString(String name) {
        TextFieldSpec input = new TextFieldSpec();
        input.key = name;
        return input;
    }

    /**
     * Named subtype of GatedProperty that pairs a slot with RenderOptions; it adds no behaviour of
     * its own.
     */
    public static final class ObservableSource<T> extends GatedProperty<T> {
        public ObservableSource(Slot<T> feed, RenderOptions settings) {
            super(feed, settings);
        }
    }

    public static class BooleanFieldSpec extends FieldSpec<Boolean> {

        @Override
        public Widget createWidget(ActivityNavigator activity) {
            SoloButton button;
            // Without a title the field is a plain on/off button; with one, the button shows the
            // title.
            if (title == null) {
                button = new SoloButton.OnOffSoloButton(activity);
            } else {
                button = new SoloButton(activity, title);
            }
            // Binds the gated source, passing true as the second argument.
            button.bindStateAndShow(wrapSource(activity), true);
            return button;
        }

        /**
         * Replaces any existing binding with a preference binding on the given key, and returns
         * this so calls can be chained.
         */
        public final FieldSpec bindSource(DevsonObject devson, String key) {
            binding = new BooleanPreferenceBinding(key, devson, false);
            return this;
        }
    }

    public static final class ListenerFieldSpec extends BooleanFieldSpec {
        public IntListener callback;

        @Override
        public final boolean hasBinding() {
            // A callback alone counts as a binding, so a ListenerFieldSpec created without a slot
            // still reports one.
            return super.hasBinding() || callback != null;
        }

        @Override
        public final Widget createWidget(ActivityNavigator activity) {
            InputView field = new InputView(activity, title, 0);
            // With a tooltip, presses go through a CallbackAdapter tied to this spec and activity;
            // otherwise they go straight to callback, which may be null.
            if (tooltip != null) {
                field.parentListener = new CallbackAdapter(11, this, activity);
            } else {
                field.parentListener = callback;
            }
            return field;
        }
    }

    public static final class StringFieldSpec extends FieldSpec<String> {

        @Override
        public final Widget createWidget(ActivityNavigator activity) {
            return null;
        }

        /**
         * Builds a TextLabel directly instead of wrapping createWidget in a LabeledParam. The
         * label's x is set to -1 and its y to the shared default.
         */
        @Override
        public final Widget buildView(ActivityNavigator activity) {
            TextLabel textLabel = new TextLabel(activity, key, 1, 2);
            Slot<String> textSource = wrapSource(activity);
            // wrapSource returns the raw binding for hidden fields, and that binding can be null,
            // so a text source is set only when one exists.
            if (textSource != null) {
                textLabel.setTextSource(textSource);
            }
            textLabel.position.x = -1.0F;
            textLabel.position.y = Dimens.defaultPositionY;
            return textLabel;
        }

        @Override
        public final boolean hasBinding() {
            return true;
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////
    //   String fields
    // ///////////////////////////////////////////////////////////////////////////////

    public static class TextFieldSpec extends FieldSpec<String> {

        public NumberRangeValidator hintProvider;
        public boolean singleLine;

        @Override
        public final Widget createWidget(ActivityNavigator activity) {
            StringEditor field = new StringEditor(activity, key);
            // hintProvider is optional and is added as a validator only when set.
            if (hintProvider != null) {
                field.addValidator(hintProvider);
            }
            // The singleLine flag is written into the editor's editing field.
            field.editing = singleLine;
            field.bindSource(wrapSource(activity));
            return field;
        }

        public FieldSpec bindSource(DevsonObject devson, String key) {
            binding = new StringPreferenceBinding(devson, key);
            return this;
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////
    //   Number fields
    // ///////////////////////////////////////////////////////////////////////////////

    public static class IntFieldSpec extends FieldSpec<Integer> {

        public Holder<String>[] options;

        @Override
        public Widget createWidget(ActivityNavigator activity) {
            PeqBandControl<SoloButton> field = new BaseListView(activity, key);
            field.bindValueSource(wrapSource(activity));
            // Option entries become the control's bands; without them the control keeps its own
            // defaults.
            if (options != null) {
                field.setBands(options);
            }
            return field;
        }

        public final FieldSpec bindSource(DevsonObject devson, String key) {
            this.binding = new IntPreferenceBinding(key, devson, 0);
            return this;
        }
    }

    public static final class SliderFieldSpec extends FieldSpec<Float> {

        /**
         * Given at construction and passed with the gated source, so the slider gets its range
         * from this model.
         */
        public final ScaleSlider changeHandler;

        public SliderFieldSpec(ScaleSlider model) {
            changeHandler = model;
        }

        @Override
        public final Widget createWidget(ActivityNavigator activity) {
            AbstractKnob slider = new DualSlider(activity);
            slider.bindModelWithRange(wrapSource(activity), changeHandler);
            return slider;
        }
    }

    /**
     * Float field shown as a bar knob bound to the gated source, with no range model.
     */
    public static final class PlainFloatFieldSpec extends FieldSpec<Float> {
        @Override
        public final Widget createWidget(ActivityNavigator activity) {
            AbstractKnob field = new BarKnob(activity);
            field.bindModel(wrapSource(activity));
            return field;
        }
    }
}

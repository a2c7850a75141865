/*
 * Forms the abstract base for knob elements. It registers one "main" action slot and stores a
 * per-element sensitivity ratio and a hide-labels flag. The element's ratio index overrides the
 * global knob settings cached by setHost, and -1 means "use the global value". The settings panel
 * shares the layout, hide-labels and behaviour fields, and subclasses add their own style fields
 * through addStyleSettings. KnobValueItem fields edit the minimum and maximum values against the
 * first action of slot 0.
 */
package blob.widgets2;

import blob.actions.ActionDescriptor;
import blob.actions.ActionList;
import blob.notify.AppComponents;
import blob.devson.DevsonObject;
import blob.layout2.MinimumValueSetting;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.d5.Holder;
import blob.labels2.ItemLabels;
import blob.mixer9.Element;
import blob.e4.ObservingInfo;
import blob.prefs2.FloatPreferenceBinding;
import blob.remote2.TaggedRunnable;
import blob.timing2.BlockingTask;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.util2.ArrayUtils;
import org.dranevik.mixingstation.core.settings.model.KnobSettings;

public abstract class KnobControl extends Element {
    public KnobSettings knobSettings;
    /**
     * -1 means no override. getRatio then uses the global knobRatioIndex.
     */
    public int ratioIndex = -1;
    public boolean hideLabels;

    public KnobControl(ItemLabels labels) {
        super(labels);
        slots.add(new ActionDescriptor("main", "Main", 1, new int[] {2, 4}, new int[]{2}, false));
        label = "[label]";
    }

    @Override
    public void readProperties(int version, DevsonObject s) {
        super.readProperties(version, s);
        ratioIndex = s.getInt(ratioIndex, "ratio");
        hideLabels = s.getBoolean("hl", false);
    }

    @Override
    public final void setHost(AppComponents host) {
        // Caches the user's knob settings. getRatio reads them when ratioIndex is -1, so setHost
        // must run before that call.
        this.host = host;
        knobSettings = host.getGlobalSettings().userAppSettings.getKnobSettings();
    }

    public int getRatio() {
        return ratioIndex == -1 ? knobSettings.knobRatioIndex : ratioIndex;
    }

    @Override
    public DevsonObject writeProperties() {
        final DevsonObject out = super.writeProperties();
        out.putInt(ratioIndex, "ratio");
        out.putBoolean("hl", hideLabels);
        return out;
    }

    @Override
    public FormGroupList createSettingsPanel(ObservingInfo cg) {
        final FormGroupList grp = new FormGroupList();
        final FormGroup layout = new FormGroup("Layout");
        addEditorFields(layout, cg, true);
        grp.add(layout);

        FormGroup style = new FormGroup("Style");
        FieldSpec.BooleanFieldSpec hideLabelsItem = FieldSpec.createToggle("Hide labels");
        hideLabelsItem.bindSource(cg, "hl");
        hideLabelsItem.hint = "knobHideLabels.help";
        style.addField(hideLabelsItem);
        addStyleSettings(cg, style);
        grp.add(style);

        FormGroup adv = new FormGroup("Behavior");
        Holder[] ratios = KnobSettings.ratioOptions();
        // Puts a "Default" choice with code -1 at the front of the ratio options. Choosing it
        // stores -1 under "ratio" and falls back to the global setting.
        ratios = (Holder[]) ArrayUtils.prepend(ratios, Holder.withCode(-1, "Default"), Holder.class);
        FieldSpec.IntFieldSpec sensitivity = FieldSpec.createInt("Sensitivity");
        sensitivity.options = ratios;
        sensitivity.bindSource(cg, "ratio");
        adv.addField(sensitivity);
        // The min and max fields default to 0 and 1 and are stored under "minValue" and
        // "maxValue".
        KnobValueItem minVal = new KnobValueItem(this, 0f);
        minVal.bindSetting(cg, "minValue");
        minVal.key = "Min value";
        adv.addField(minVal);
        KnobValueItem maxVal = new KnobValueItem(this, 1f);
        maxVal.bindSetting(cg, "maxValue");
        maxVal.key = "Max value";
        adv.addField(maxVal);
        grp.add(adv);

        return grp;
    }

    public abstract void addStyleSettings(ObservingInfo cg, FormGroup style);

    public static final class KnobValueItem extends FieldSpec<Float> {
        public final KnobControl model;
        /**
         * Used both as the widget's starting value and as the binding's default.
         */
        public final float value;

        public KnobValueItem(KnobControl model, float value) {
            this.model = model;
            this.value = value;
        }

        @Override
        public final boolean hasBinding() {
            // Reports a binding regardless of whether bindSetting has run yet.
            return true;
        }

        @Override
        public final Widget createWidget(ActivityNavigator host) {
            MinimumValueSetting widget = new MinimumValueSetting(host, value);
            widget.valueCell = binding;
            // Reads slot 0. With no action assigned, the field shows an error, clears its text and
            // becomes its own input listener instead of reading a value.
            ActionList actions = ((ActionDescriptor) model.slots.get(0)).actions;
            if (actions.isEmpty()) {
                widget.errorMessage = "Assign an action first";
                widget.minimumField.setText("");
                widget.minimumField.inputListener = widget;
                return widget;
            }
            widget.valueSource = actions.get(0);
            // Only when a value source exists is a tagged task posted to the main thread, with the
            // widget as its target.
            new BlockingTask(new TaggedRunnable(8, widget)).postToMainThread();
            return widget;
        }

        public final FieldSpec bindSetting(DevsonObject model, String prefKey) {
            binding = new FloatPreferenceBinding(prefKey, model, value);
            return this;
        }
    }
}

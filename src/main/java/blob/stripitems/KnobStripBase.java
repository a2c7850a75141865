/*
 * Base factory for knob-style items whose sensitivity and click, double-click and long-click
 * actions can override the strip-wide slider defaults. The constructor marks all four local
 * settings as -1 (inherit), then onAttach reads config.extra over them, reads the read-only flag,
 * seeds an empty extra and builds resolvedSettings by replacing each -1 with the default.
 * createHeaderInfo edits the same extra keys and puts "Inherit" (-1) first in each option list, so
 * the form can store the marker that onAttach resolves. Subclasses choose only the widget type.
 */
package blob.stripitems;

import blob.channelstrip.ChsItemFactory;
import blob.devson.DevsonException;
import blob.devson.DevsonSerializer;
import blob.devson.Populator;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.d5.Holder;
import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.util2.ArrayUtils;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripsConfig;
import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;
import org.dranevik.mixingstation.core.settings.model.KnobSettings;

public abstract class KnobStripBase<T extends Widget> extends ChsItemFactory<T> {
    public boolean readOnly;
    public final KnobSettings defaultSettings;
    /**
     * Effective settings with no -1 markers left, rebuilt on each onAttach.
     */
    public KnobSettings resolvedSettings;
    /**
     * Item-level overrides read from config.extra; -1 means use defaultSettings.
     */
    public final KnobSettings localSettings = new KnobSettings();

    public KnobStripBase(ChsItemConfig config, ChannelStripsConfig stripsConfig) {
        super(config);
        this.defaultSettings = stripsConfig.getSliderSettings();
        this.localSettings.knobRatioIndex = -1;
        this.localSettings.knobClick = -1;
        this.localSettings.knobLongClick = -1;
        this.localSettings.knobDoubleClick = -1;
        // Runs only after the four -1 markers are set, so settings missing from a fresh extra
        // start out as inherit.
        this.onAttach();
    }

    @Override
    public float getItemHeight() {
        return Dimens.itemHeight;
    }

    @Override
    public final FormGroupList createHeaderInfo() {
        FormGroupList list = new FormGroupList();
        // Putting "Inherit" first lets the form select -1 for sensitivity and for all three click
        // actions.
        Holder[] ratioOptions = (Holder[]) ArrayUtils.prepend(KnobSettings.ratioOptions(), Holder.withCode(-1, "Inherit"), Holder.class);
        Holder[] clickOptions = (Holder[]) ArrayUtils.prepend(KnobSettings.clickActions(), Holder.withCode(-1, "Inherit"), Holder.class);
        FormGroup group = new FormGroup("Behavior");
        FieldSpec.BooleanFieldSpec readOnlyField = FieldSpec.createToggle("Readonly");
        ChsItemConfig config = this.config;
        // Key "ro" here is the flag onAttach reads into readOnly.
        readOnlyField.bindSource(config.extra, "ro");
        group.addField(readOnlyField);
        FieldSpec.IntFieldSpec sensitivityField = FieldSpec.createInt("Sensitivity");
        sensitivityField.options = ratioOptions;
        sensitivityField.hint = "chsSliderSens.help";
        sensitivityField.bindSource(config.extra, "knobRatios");
        group.addField(sensitivityField);
        FieldSpec.IntFieldSpec clickField = FieldSpec.createInt("Click");
        clickField.options = clickOptions;
        clickField.hint = "chsSliderClick.help";
        clickField.bindSource(config.extra, "knobClick");
        group.addField(clickField);
        FieldSpec.IntFieldSpec doubleClickField = FieldSpec.createInt("Double Click");
        doubleClickField.options = clickOptions;
        doubleClickField.hint = "chsSliderDClick.help";
        doubleClickField.bindSource(config.extra, "knobDoubleClick");
        group.addField(doubleClickField);
        FieldSpec.IntFieldSpec longClickField = FieldSpec.createInt("Long Click");
        longClickField.options = clickOptions;
        longClickField.hint = "chsSliderLClick.help";
        longClickField.bindSource(config.extra, "knobLongClick");
        group.addField(longClickField);
        list.add(group);
        return list;
    }

    @Override
    public final void onAttach() {
        KnobSettings local = this.localSettings;
        ChsItemConfig config = this.config;
        try {
            Populator.populate(config.extra, local, false);
            // The read-only flag defaults to false when "ro" is absent.
            this.readOnly = config.extra.getBoolean("ro", false);
            if (config.extra.getMap().isEmpty()) {
                config.extra.putAll(DevsonSerializer.serialize(local, false));
            }
        }
        catch (DevsonException e) {
            // unreadable settings leave the values read so far
        }

        // -1 means "inherit" from the strip-wide defaults
        KnobSettings defaults = this.defaultSettings;
        // Resolution runs even after a parse error, using whatever local values were read; e.g.
        // local knobClick -1 with default 2 gives 2, local 4 gives 4.
        int click = local.knobClick == -1 ? defaults.knobClick : local.knobClick;
        int doubleClick = local.knobDoubleClick == -1 ? defaults.knobDoubleClick : local.knobDoubleClick;
        int longClick = local.knobLongClick == -1 ? defaults.knobLongClick : local.knobLongClick;
        // The constructor takes the actions in the order click, double click, long click.
        KnobSettings settings = new KnobSettings(click, doubleClick, longClick);
        // Sensitivity is resolved the same way, outside the constructor.
        settings.knobRatioIndex = local.knobRatioIndex == -1 ? defaults.knobRatioIndex : local.knobRatioIndex;
        this.resolvedSettings = settings;
    }
}

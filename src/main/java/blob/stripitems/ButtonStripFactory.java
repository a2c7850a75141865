/*
 * Builds channel strip button items whose click and long-click actions come from item-level
 * settings in the config's extra object, falling back to the strip-wide button settings. The
 * constructor marks both local actions as -1, meaning inherit, then onAttach reads the stored
 * values over them and writes the local settings back when extra is empty. createComponent
 * resolves the two actions for each new strip, or fixes both at 3 when the mixer connection is
 * valid. buildButtonOptions builds the "Behavior" form whose fields edit the same "c" and "lc"
 * keys in extra, and the binder binds the strip to each module it is updated with.
 */
package blob.stripitems;

import blob.strip5.ChannelStrip;
import blob.strip5.TrackActionRouter;
import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.ju.MixerConnection;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.devson.Populator;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mixer19.ParameterBase;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;

import java.util.ArrayList;
import java.util.Arrays;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelButtonSettings;
import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripsConfig;
import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class ButtonStripFactory extends ChsItemFactory<ChannelStrip> {
    public final ChannelButtonSettings globalButtons;
    /**
     * Item-level overrides; a value of -1 defers to globalButtons.
     */
    public final ChannelButtonSettings localButtons = new ChannelButtonSettings();

    public ButtonStripFactory(ChsItemConfig config, ChannelStripsConfig stripsConfig) {
        super(config);
        this.globalButtons = stripsConfig.getChannelButtonSettings();
        this.localButtons.click = -1;
        this.localButtons.longClick = -1;
        // onAttach runs after the -1 markers are set, so a fresh item with empty extra gets those
        // markers written back as its stored settings.
        this.onAttach();
    }

    @Override
    public ChsItemComponent<ChannelStrip> createComponent(ActivityNavigator navigator, MigrationStep step, MixerBase<?> mixer, TrackActionRouter router) {
        MixerConnection connection = mixer.mixerState;
        ChannelStrip strip = new ChannelStrip(navigator, router);
        // -1 means "inherit" from the strip-wide button settings
        int click = !connection.valid ? (this.localButtons.click != -1 ? this.localButtons.click : this.globalButtons.click) : 3;
        int longClick = !connection.valid ? (this.localButtons.longClick != -1 ? this.localButtons.longClick : this.globalButtons.longClick) : 3;
        // The click action goes into currentSendIndex and the long-click action into
        // clickSendIndex.
        strip.currentSendIndex = click;
        strip.clickSendIndex = longClick;
        return new ButtonStripBinder(strip, this);
    }

    @Override
    public float getItemHeight() {
        return Dimens.buttonHeight;
    }

    @Override
    public int getHeaderSize() {
        return 100;
    }

    @Override
    public FormGroupList createHeaderInfo() {
        // Adds "Inherit" (code -1) after the built-in actions, so the form can store the marker
        // that createComponent treats as deferring to the global settings.
        return ButtonStripFactory.buildButtonOptions(this.config.extra, new Holder[]{Holder.withCode(-1, "Inherit")});
    }

    @Override
    public void onAttach() {
        ChannelButtonSettings local = this.localButtons;
        ChsItemConfig config = this.config;
        try {
            // Reads stored values from extra into localButtons.
            Populator.populate(config.extra, local, false);
            // Extra is seeded only when it holds nothing after reading, so stored choices are
            // never overwritten.
            if (config.extra.getMap().isEmpty()) {
                config.extra.putAll(DevsonSerializer.serialize(local, false));
            }
        }
        catch (DevsonException e) {
            // unreadable settings leave the values read so far
        }
    }

    public static FormGroupList buildButtonOptions(DevsonObject extra, Holder<String>[] extraOptions) {
        ArrayList list = new ArrayList<>();
        // The list order is the order shown in the form; the integer codes, not the positions, are
        // what get stored, so the codes must stay stable while entries are reordered.
        list.add(Holder.withCode(0, "None"));
        list.add(Holder.withCode(5, "Select channel"));
        list.add(Holder.withCode(1, "Open channel"));
        list.add(Holder.withCode(2, "Open Scribble Strip"));
        list.add(Holder.withCode(4, "Open PEQ"));
        list.add(Holder.withCode(3, "Pan"));
        list.addAll(Arrays.asList(extraOptions));
        // The click and long-click fields share this one options array.
        Holder[] options = (Holder[]) list.toArray(new Holder[0]);
        FormGroupList groups = new FormGroupList();
        FormGroup group = new FormGroup("Behavior");
        FieldSpec.IntFieldSpec clickField = FieldSpec.createInt("Click");
        clickField.options = options;
        // Click edits key "c" and long click key "lc" in extra; these are the keys Populator reads
        // into localButtons.
        clickField.bindSource(extra, "c");
        clickField.hint = "chsButtonClick.help";
        group.addField(clickField);
        FieldSpec.IntFieldSpec longClickField = FieldSpec.createInt("Long Click");
        longClickField.options = options;
        longClickField.bindSource(extra, "lc");
        longClickField.hint = "chsButtonLClick.help";
        group.addField(longClickField);
        groups.add(group);
        return groups;
    }

    public static final class ButtonStripBinder extends ChsItemComponent<ChannelStrip> {
        @Override
        public void onUpdate(ProcessorModule module, ParameterBase param, int index, MixerBase<?> mixer) {
            // Binds the strip to the module given to each update.
            this.config.bindTrack(module);
        }

        public ButtonStripBinder(ChannelStrip view, ChsItemFactory factory) {
            super(view, factory);
        }
    }
}

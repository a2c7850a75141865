/*
 * Strip item showing a ChannelRack of knobs for the module's sends. onAttach reads the click
 * action from extra key "c" and the read-only flag from "ro", and createComponent copies both into
 * each new rack, so a rack keeps the values from the last onAttach before it was built. The
 * factory is also the rack's StripFactory, so the rack asks it for knobs, and the binder binds the
 * rack to each module and mixer.
 */
package blob.stripitems;

import blob.strip5.TrackActionRouter;
import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mixer19.ParameterBase;
import blob.channelview.ChannelRack;
import blob.channelview.ClickRouter;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.slider.view.KnobWidget;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class SendsStripFactory extends ChsItemFactory<ChannelRack> implements ChannelRack.StripFactory {
    /**
     * One of the codes offered in createHeaderInfo: 0 None, 1 Open Overview, 2 Sends on fader.
     */
    public int clickAction;
    public boolean readOnly;

    public SendsStripFactory(ChsItemConfig config) {
        super(config);
    }

    @Override
    public ChsItemComponent<ChannelRack> createComponent(ActivityNavigator navigator, MigrationStep step, MixerBase<?> mixer, TrackActionRouter router) {
        // Passing this factory makes the rack build its knobs through create().
        ChannelRack rack = new ChannelRack(navigator, this);
        rack.hasMapping = true;
        // The read-only flag locks the rack.
        rack.locked = this.readOnly;
        // Clicks go to a router that acts on the click action code.
        rack.listener = new ClickRouter(navigator, this.clickAction);
        return new SendsStripBinder(rack, this);
    }

    @Override
    public KnobWidget create(ActivityNavigator navigator) {
        // Each knob is a KnobWidget built with the value 1.
        return new KnobWidget(navigator, 1);
    }

    @Override
    public float getItemHeight() {
        // The rack is four rows high.
        return Dimens.rowHeight * 4f;
    }

    @Override
    public FormGroupList createHeaderInfo() {
        Holder[] options = new Holder[]{Holder.withCode(0, "None"), Holder.withCode(1, "Open Overview"), Holder.withCode(2, "Sends on fader")};
        FormGroupList list = new FormGroupList();
        FormGroup group = new FormGroup("Behavior");
        FieldSpec.IntFieldSpec clickField = FieldSpec.createInt("Click");
        clickField.options = options;
        ChsItemConfig config = this.config;
        // The form edits the same "c" and "ro" keys that onAttach reads.
        clickField.bindSource(config.extra, "c");
        clickField.hint = "chsSends.help";
        group.addField(clickField);
        FieldSpec.BooleanFieldSpec readOnlyField = FieldSpec.createToggle("Readonly");
        readOnlyField.bindSource(config.extra, "ro");
        readOnlyField.hint = "chsSendsRo.help";
        group.addField(readOnlyField);
        list.add(group);
        return list;
    }

    @Override
    public void onAttach() {
        ChsItemConfig config = this.config;
        // The click action is read with the value 1 passed alongside key "c".
        this.clickAction = config.extra.getInt(1, "c");
        // The read-only flag defaults to false when "ro" is absent.
        this.readOnly = config.extra.getBoolean("ro", false);
    }

    public static final class SendsStripBinder extends ChsItemComponent<ChannelRack> {
        @Override
        public void onUpdate(ProcessorModule module, ParameterBase param, int index, MixerBase<?> mixer) {
            // Rebinds the rack to the current module and mixer on every update.
            this.config.bind(module, mixer);
        }

        public SendsStripBinder(ChannelRack view, ChsItemFactory factory) {
            super(view, factory);
        }
    }
}

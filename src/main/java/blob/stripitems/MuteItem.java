/*
 * Shows which mute groups a channel belongs to as a one-line label. MuteLabelUpdater hands the
 * view the module's mute slots and registers MuteListener on its mute filter. Every change then
 * reruns updateLabel, which scans the slots and picks the text, and getRoot removes that listener
 * again. The view also keeps the mixer so it can read the group labels.
 */
package blob.stripitems;

import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.dynamics2.MuteGroups;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.mixer19.ParameterBase;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.pref.DefaultingValue;
import blob.screen.ActivityNavigator;
import blob.strip5.TrackActionRouter;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;
import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;
import blob.wing.ForwardingSource;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class MuteItem extends ChsItemFactory<MuteItem.MuteLabelView> {


    @Override
    public ChsItemComponent<MuteLabelView> createComponent(ActivityNavigator navigator, MigrationStep settings, MixerBase<?> context, TrackActionRouter registry) {

        MuteLabelView label = new MuteLabelView(navigator);
        return new MuteLabelUpdater(label, this);
    }

    @Override
    public float getItemHeight() {
        return Dimens.rowHeight;
    }

    public MuteItem(ChsItemConfig config) {
        super(config);
    }

    public static final class MuteLabelView extends TextLabel {
        /**
         * One flag per mute group, where index i is read as group i in the mixer's muteGroups.
         */
        public Slot<Boolean>[] muteStates;
        public ForwardingSource mute;
        public MixerBase<?> context6;
        public final MuteListener muteListener = new MuteListener();

        public MuteLabelView(ActivityNavigator context) {
            super(context, "");
            setFontSize(TextureManager.labelFontSize);
            // The colour is read once from the stylesheet's "button mute enabled" background rule.
            this.setColorValue(Dimens.parseColor(Widget.scratchVector.stylesheet.mergedRule("button mute enabled").block.getColor("background-color")));

        }

        @Override
        public void getRoot() {

            // The listener is removed and the field cleared before the inherited work, so a later
            // getRoot finds nothing left to remove.
            ForwardingSource source = mute;
            if (source != null) {
                source.removeListener(muteListener);
                mute = null;
            }

            super.getRoot();
        }

        public final class MuteListener implements Callback {
            public MuteListener() {
            }

            @Override
            public void onValueChanged(Object next, Object prev) {
                Boolean value = (Boolean) next;
                updateLabel();
            }

        }

        public void updateLabel() {
            super.getRoot();
            ArrayList active = new ArrayList();
            MuteGroupBase[] groups = context6.muteGroups;
            // Without mixer mute groups the label is blank and the slots are not read.
            if (groups == null) {
                setText("");
                return;
            }

            for (int i = 0; i < muteStates.length; ++i) {
                if (muteStates[i].get()) {
                    active.add(i);
                }
            }

            // Example: with slots 0 and 2 set, the text is "M1 M3 ", using 1-based numbers and a
            // trailing space. Exactly one set slot binds that group's own label instead. No set
            // slot gives empty text.
            if (active.isEmpty()) {
                setText("");
            } else if (active.size() > 1) {
                StringBuilder builder = new StringBuilder();
                int count = active.size();

                for (int i = 0; i < count; ++i) {
                    int groupIndex = (Integer) active.get(i);
                    builder.append('M');
                    builder.append(groupIndex + 1);
                    builder.append(' ');
                }

                setText(builder.toString());
            } else {
                DefaultingValue label = groups[(Integer) active.get(0)].labelParam;
                setTextSource(new DefaultingValue.ValueListener<>(label));
            }
        }
    }

    public static final class MuteLabelUpdater extends ChsItemComponent<MuteLabelView> {


        public MuteLabelUpdater(MuteLabelView target, ChsItemFactory owner) {
            super(target, owner);
        }

        @Override
        public void onUpdate(ProcessorModule item, ParameterBase source, int sourceIndex, MixerBase<?> context) {
            MuteLabelView comp = this.config;
            MuteItem.MuteLabelView.MuteListener listener = comp.muteListener;
            comp.context6 = context;
            MuteGroups modulation = item.modulation;
            if (modulation == null) {
                comp.visible = false;
                return;
            }
            Slot<Boolean>[] muteSlots = modulation.muteSlots;

            // A module with zero mute slots hides the label, as does one without mute groups; only
            // the non-empty case registers the listener.
            if (muteSlots.length > 0) {

                comp.muteStates = muteSlots;
                comp.mute = modulation.muteFilter;
                comp.mute.addListener(listener);
                // updateLabel runs once here so the text is right before the first change event.
                comp.updateLabel();
                comp.visible = true;
            } else {

                comp.visible = false;
            }

        }

    }
}

/*
 * Shows a label listing which group toggles of a module are switched on. ToggleGroupBinder takes
 * the module's dcaSlots and the mixer on each update, and registers a listener on the module's
 * dcaFilter property. Each change calls rebuildLabel, which scans the toggles across the mixer's
 * dcaBus count. No active toggle gives an empty label, and several give a list such as "D1 D3 ".
 * Exactly one active toggle gives the name and colour of the channel it maps to.
 */
package blob.stripitems;

import blob.colors.ColorStates;
import blob.mixer20.Bus;
import blob.binding4.CompositeProperty;
import blob.textlabel.LabelView;
import blob.f0.Dimens;
import blob.upgrade.MigrationStep;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.pref.DefaultingValue;
import blob.dynamics2.MuteGroups;
import blob.screen.ActivityNavigator;
import blob.mixer19.ParameterBase;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.strip5.TrackActionRouter;
import blob.ui3.Widget;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class ToggleGroupItem extends ChsItemFactory<ToggleGroupItem.ToggleGroupState> {
    @Override
    public final ChsItemComponent<ToggleGroupState> createComponent(ActivityNavigator context, MigrationStep registry, MixerBase<?> mixer, TrackActionRouter layer) {
        ToggleGroupState view = new ToggleGroupState(context);
        return new ToggleGroupBinder(view, this);
    }

    @Override
    public final float getItemHeight() {
        return Dimens.labelHeight;
    }

    public ToggleGroupItem(ChsItemConfig extra) {
        super(extra);
    }

    public static final class ToggleGroupState extends LabelView {
        /**
         * Mixer set on each update; rebuildLabel reads the dcaBus count and offset and the channel
         * array from it.
         */
        public MixerBase<?> stateSource;
        /**
         * Property the listener is attached to; dispose removes the listener and clears this
         * field.
         */
        public CompositeProperty boolValue;
        public Slot<Boolean>[] toggles;
        public final ToggleGroupListener listener = new ToggleGroupListener();

        public final class ToggleGroupListener implements Callback<Object> {
            @Override
            public final void onValueChanged(Object value, Object hint) {
                Boolean val = (Boolean) value;
                // Any change rebuilds the whole label from all toggles, so the value passed in
                // does not matter.
                rebuildLabel();
            }
        }

        public final void rebuildLabel() {
            // Calls the label's own dispose, which bypasses the override below, so the old text
            // source is released but the boolValue listener stays attached.
            super.dispose();
            ArrayList<Integer> labels = new ArrayList<>();
            Bus enabledMasks = stateSource.model.dcaBus;
            // toggles must hold at least dcaBus.count entries.
            for (int i = 0; i < enabledMasks.count; i++) {
                if (toggles[i].get())
                    labels.add(i);
            }
            if (labels.isEmpty()) {
                super.setText("");
                setColorState(null);
                return;
            }
            // Example: toggles 0 and 2 on gives "D1 D3 " with a trailing space and no colour;
            // indices are shown one-based.
            if (labels.size() > 1) {
                StringBuilder label = new StringBuilder();
                for (int deviceIndex : labels) {
                    label.append('D').append(deviceIndex + 1).append(' ');
                }
                super.setText(label.toString());
                setColorState(null);
                return;
            }
            ProcessorModule[] devices = stateSource.channels;
            // With exactly one device, the index is shifted by the range offset into modules, and
            // the label takes that module's name and colour.
            ProcessorModule device = devices[labels.get(0) + enabledMasks.offset];
            setTextSource(new DefaultingValue.ValueListener<>(device.settings.nameModel));
            setColorState(device.settings.color);
        }

        @Override
        public final void dispose() {
            // Nulling boolValue makes a second dispose skip listener removal.
            if (boolValue != null) {
                boolValue.removeListener(listener);
                boolValue = null;
            }
            super.dispose();
        }

        public ToggleGroupState(ActivityNavigator context) {
            super(context);
            // Backdrop is only the starting colour; rebuildLabel replaces it with null or a
            // channel colour.
            setColorState(ColorStates.backdrop);
        }
    }

    public static final class ToggleGroupBinder extends ChsItemComponent<ToggleGroupState> {
        @Override
        public final void onUpdate(ProcessorModule module, ParameterBase processorType, int newIndex, MixerBase<?> newStatus) {
            ToggleGroupState.ToggleGroupListener listener = config.listener;
            // The mixer is stored before the checks, so it is set even when the item ends up
            // hidden.
            config.stateSource = newStatus;
            MuteGroups groups = module.modulation;
            // A module without modulation groups hides the label.
            if (groups == null) {
                config.visible = false;
                return;
            }
            Slot<Boolean>[] toggles = groups.dcaSlots;
            if (toggles.length > 0) {
                config.toggles = toggles;
                config.boolValue = groups.dcaFilter;
                // The listener is added before the first rebuild, so changes after binding are not
                // missed.
                config.boolValue.addListener(listener);
                Boolean isEnabled = (Boolean) config.boolValue.get();
                // Builds the label immediately from the current toggles instead of waiting for the
                // first change.
                config.rebuildLabel();
                config.visible = true;
                return;
            }
            // An empty toggle array leaves nothing to show, so the label is hidden.
            config.visible = false;
        }

        public ToggleGroupBinder(ToggleGroupState view, ChsItemFactory itemWidget) {
            super(view, itemWidget);
        }
    }
}

/*
 * Shows the current show item's track bindings as channel strips in a multi-channel panel. Each
 * strip gets the binding's enabled slot as its gate state and a two-line label of module name and
 * lock text. onEnter names the screen and runs the base setup, then builds the panel from the show
 * data's display info, or closes the navigator when there is none. onExit releases the panel and
 * drops the reference.
 */
package blob.scenes;

import blob.binding4.FormattedString;
import blob.binding4.StringMatchProperty;
import blob.layout.MultiChannelPanel;
import blob.layout.ValueProvider;
import blob.menu2.MenuModel;
import blob.uihints.AndroidMeterView;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.content.ContentLayout;
import blob.screen.ActivityNavigator;
import blob.storage.StorageProvider;
import blob.storage.TrackBinding;
import blob.tabs.TabSpec;
import blob.pref.DefaultingValue;

import java.util.ArrayList;

public final class ChannelSafesSection extends SafesSectionBase {
    public ChannelSafeGroup channelSafes;

    @Override
    public final void onEnter() {
        final ActivityNavigator nav = navigator;
        nav.setScreenName("Channel safes");
        super.onEnter();

        final MenuModel showData = this.showData;
        // Nothing can be built without show data, so the screen is left as the base setup made it.
        if (showData == null) {
            return;
        }

        final StorageProvider defaultItem = showData.getDisplayInfo();
        if (defaultItem == null) {
            // No display info means no bindings to show, so the screen closes instead of showing
            // an empty panel.
            nav.close();
        } else {
            // buildTabs reads showData, which the check above has made non-null.
            final ChannelSafeGroup channelSafeGroup = new ChannelSafeGroup(nav, this.buildTabs(), this.mixer, defaultItem.getBindings());
            this.channelSafes = channelSafeGroup;
            nav.setContent(channelSafeGroup);
        }
    }

    @Override
    public final void onExit() {
        // The null check lets onExit run after an onEnter that returned or closed before building
        // the panel.
        if (this.channelSafes != null) {
            this.channelSafes.release();
            this.channelSafes = null;
        }
    }

    public ChannelSafesSection(final AndroidMeterView androidMeterView, final int n) {
        super(androidMeterView, n);
    }

    public static final class ChannelSafeGroup extends ContentLayout implements ValueProvider {
        public final TrackBinding[] entries;
        public final MultiChannelPanel group;

        /**
         * Tracks and enabled slots are gathered in the same order as entries, so position i in the
         * panel, the gate states and createValue all refer to the same binding.
         */
        public ChannelSafeGroup(final ActivityNavigator navigator, final TabSpec[] array, final MixerBase<?> mixerBase, final TrackBinding[] entries) {
            super(navigator, array);
            this.entries = entries;
            final ArrayList<ProcessorModule> list = new ArrayList<ProcessorModule>(entries.length);
            final Slot[] enabled = new Slot[entries.length];
            for (int i = 0; i < entries.length; ++i) {
                final TrackBinding trackBinding = entries[i];
                list.add(trackBinding.track);
                enabled[i] = trackBinding.enabled;
            }
            this.group = new MultiChannelPanel(navigator, mixerBase, list, this, false);
            this.addChild(this.group);
            // Gate states are applied after the panel is built and added, one slot per track in
            // order.
            this.group.setGateStates(enabled);
        }

        @Override
        public final void arrange(final float x, final float y, final float width, final float height) {
            // The panel fills the whole area given to this layout.
            this.group.setBounds(x, y, width, height);
        }

        @Override
        public final Slot createValue(final int index, final ProcessorModule module) {
            // index indexes entries in the same order as the list given to the grid. The cell text is
            // the module name, a newline, then the enabled slot mapped through "Locked" or an
            // empty string.
            final Slot[] array = {new DefaultingValue.ValueListener<>(module.settings.nameModel), new StringMatchProperty(this.entries[index].enabled, "Locked", "")};
            return new FormattedString("%s\n%s", array);
        }
    }
}

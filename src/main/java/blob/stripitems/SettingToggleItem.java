/*
 * Puts a mute-style strip button on the channel. It is bound to the enabled value of the given
 * parameter and shown in a mode chosen by a global app setting. The updater registers the strip's
 * listener on that setting, so later changes to it reach the strip.
 */
package blob.stripitems;

import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.mixer19.ParameterBase;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.pref.ValueHolder;
import blob.screen.ActivityNavigator;
import blob.strip5.MuteStrip;
import blob.strip5.TrackActionRouter;
import blob.f0.Dimens;
import blob.upgrade.MigrationStep;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;
import org.dranevik.mixingstation.core.settings.global.AppSettings;

public final class SettingToggleItem extends ChsItemFactory<MuteStrip> {


    @Override
    public ChsItemComponent<MuteStrip> createComponent(ActivityNavigator navigator, MigrationStep settings, MixerBase<?> context, TrackActionRouter registry) {
        return new SettingToggleUpdater(new MuteStrip(navigator, settings), this, settings);
    }

    @Override
    public float getItemHeight() {
        return Dimens.buttonHeight;
    }

    @Override
    public int getHeaderSize() {
        return 100;
    }

    public SettingToggleItem(ChsItemConfig config) {
        super(config);
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    public static final class SettingToggleUpdater extends ChsItemComponent<MuteStrip> {
        public final MigrationStep settings;

        public SettingToggleUpdater(MuteStrip target, SettingToggleItem owner, MigrationStep settings) {
            super(target, owner);
            this.settings = settings;
        }

        @Override
        public void onUpdate(ProcessorModule item, ParameterBase source, int sourceIndex, MixerBase<?> context) {


            MuteStrip strip = config;
            // The settings object must be an AppSettings; any other MigrationStep makes this cast
            // throw ClassCastException.
            AppSettings appSettings = (AppSettings) settings;
            ValueHolder setting = appSettings.mainEnabledSetting;
            // An empty parameter leaves the strip untouched: no setting binding, no listener and
            // no mode change.
            if (source.isEmpty()) {
                return;
            }
            strip.muteBinding = setting;
            MuteStrip.MuteListener listener = strip.muteListener;
            setting.addListener(listener);
            Boolean enabled = (Boolean) setting.get();
            // The setting being true selects mode 0; false selects mode 3.
            int mode = enabled.booleanValue() ? 0 : 3;
            strip.setMode(mode);
            // The strip gets the parameter's slot index before the enabled state is bound and
            // shown.
            strip.setMuteState(source.getSlotIndex());
            strip.bindStateAndShow(source.enabled, true);

        }


    }
}

/*
 * Adds three follow-selection options to the session: createOptionDefs declares them,
 * applySettings copies their stored booleans into the settingFlags toggles, and configure
 * registers settingFlags with the data store. The option keys and the keys read in applySettings
 * must match, or a setting shows in the list but never reaches its flag. It also fixes the effects
 * rack to an FxBank over BusViewCoordinator(9) and the session flags to a ControlState.
 */
package blob.session12;

import blob.binding.EffectRack;
import blob.effects4.FxBank;
import blob.mixsession.ToggleSettings;
import blob.net.Binding;
import blob.automix2.ControlState;
import blob.settings7.NamedSetting;
import blob.settings7.Option;
import blob.busview.BusViewCoordinator;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public class FollowSelectSession extends ExtendedSession {

    @Override
    public final void applySettings(MixerSessionSettings command) {
        super.applySettings(command);

        // With command.storage.valid set, the flags are left untouched; otherwise each missing key
        // falls back to false.
        if (command.storage.valid) return;

        boolean selectionPerStrip = command.extraSettings.getBoolean("followChSelect", false);
        settingFlags.getChFollow().set(selectionPerStrip, this);

        boolean mixerChSelect = command.extraSettings.getBoolean("mixerFollowChSelect", false);
        // The mixerFollowChSelect value drives the solo-follow toggle, not a channel-follow one.
        settingFlags.getSoloFollow().set(mixerChSelect, this);

        boolean follow = command.extraSettings.getBoolean("followMixSelect", false);
        settingFlags.getFadersFollow().set(follow, this);
    }

    @Override
    public void configure(MixerSessionSettings command) {
        super.configure(command);
        dataStore.register(settingFlags);
    }

    @Override
    public final EffectRack<?> createEffects() {
        return new FxBank(this, new BusViewCoordinator(9));
    }

    @Override
    public final ToggleSettings createSessionFlags() {
        return new ControlState(this);
    }

    @Override
    public final ArrayList createOptionDefs() {
        // Extends, rather than replaces, the inherited option list.
        ArrayList extra = super.createOptionDefs();
        Option xOption = new NamedSetting("followChSelect", "Follow Mixer CH select");
        xOption.hint = "followMixerChSel.help";
        extra.add(xOption);

        Option mmSelect = new NamedSetting("mixerFollowChSelect", "Mixer follow App CH");
        mmSelect.hint = "mixerFollowAppChSel.help";
        extra.add(mmSelect);

        Option muxSel = new NamedSetting("followMixSelect", "Follow SoF select");
        muxSel.hint = "followMixerMixSel.help";
        extra.add(muxSel);
        return extra;
    }

    public FollowSelectSession(Binding binding) {
        super(binding);
    }
}

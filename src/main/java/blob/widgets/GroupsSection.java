package blob.widgets;

import blob.dynamics2.MuteGroups;
import blob.mutegroup.MuteGroupBase;
import blob.binding7.Slot;
import blob.pref.PrefFactory;
import blob.view2.ViewBase;

/**
 * Mute group and DCA membership of a strip: one switch per mute group of the session and one per
 * DCA bus of the model, each off until set. The strip's labels carry no membership keys, so the
 * switches are held locally (null keys) and not registered with the strip's events.
 */
public final class GroupsSection extends MuteGroups {

    public GroupsSection(ViewBase<?, ?> strip) {
        PrefFactory prefs = strip.session.prefs;
        MuteGroupBase[] groups = strip.session.muteGroups;
        Slot<Boolean>[] muteSlots = new Slot[groups == null ? 0 : groups.length];
        for (int i = 0; i < muteSlots.length; i++) {
            muteSlots[i] = prefs.booleanPref(null, false);
        }
        setMuteSlots(muteSlots);
        Slot<Boolean>[] dcaSlots = new Slot[strip.project.dcaBus.count];
        for (int i = 0; i < dcaSlots.length; i++) {
            dcaSlots[i] = prefs.booleanPref(null, false);
        }
        setDcaSlots(dcaSlots);
    }
}

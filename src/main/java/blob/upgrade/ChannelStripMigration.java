/*
 * Moves loose top-level strip settings into the structured channel strip configuration. It first
 * reads the old keys, each with a default, and fills a GlobalChannelStripsConfig from the stored
 * channelStrip object. It copies the fader, slider and channel button actions into that config and
 * adds extras to the sends and fader items. The serialized result then replaces channelStrip. A
 * DevsonException inside the try leaves the data unchanged, because the new object is only put at
 * the end.
 */
package blob.upgrade;

import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.devson.Populator;
import blob.upgrade2.UpgradeStep;
import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;
import org.dranevik.mixingstation.core.settings.channelstrip.GlobalChannelStripsConfig;

public final class ChannelStripMigration implements UpgradeStep {
    @Override
    public final void apply(DevsonObject data) {
        // Missing action keys default to -1 and missing flags to false; chFdrT and
        // doubleTapFaderAction below follow the same rule.
        int chBtnC = data.getInt(-1, "chBtnC");
        int chBtnLC = data.getInt(-1, "chBtnLC");
        int chsSendsClick = data.getInt(-1, "chsSendsClick");
        boolean chsSendsReadonly = data.getBoolean("chsSendsReadonly", false);
        boolean gInfo = data.getBoolean("showGroupAssignments", false);
        boolean GRGateMeter = data.getBoolean("showGRGateMeter", false);
        boolean GRDynMeter = data.getBoolean("showGRDynMeter", false);
        // An absent faderMetering object gives pos 0 and thin false.
        DevsonObject fdrMeter = data.getObjectOrEmpty("faderMetering");
        int pos = fdrMeter.getInt(0, "pos");
        boolean thin = fdrMeter.getBoolean("thin", false);
        DevsonObject components = data.getObject("channelStrip");
        GlobalChannelStripsConfig csc = new GlobalChannelStripsConfig();

        try {
            Populator.populate(components, csc, false);

            csc.getFaderSettings().touchAction = data.getInt(-1, "chFdrT");
            csc.getFaderSettings().doubleTapAction = data.getInt(-1, "doubleTapFaderAction");

            DevsonObject mixerSliderSettings = data.getObjectOrEmpty("mixerSliderSettings");
            // The knob ratio index defaults to 4, and the three knob actions default to 0.
            csc.getSliderSettings().knobRatioIndex = mixerSliderSettings.getInt(4, "knobRatios");
            csc.getSliderSettings().knobClick = mixerSliderSettings.getInt(0, "knobClick");
            csc.getSliderSettings().knobDoubleClick = mixerSliderSettings.getInt(0, "knobDoubleClick");
            csc.getSliderSettings().knobLongClick = mixerSliderSettings.getInt(0, "knobLongClick");

            csc.getChannelButtonSettings().click = chBtnC;
            csc.getChannelButtonSettings().longClick = chBtnLC;

            // Only items with the id sends or fader get extras; every matching item receives the
            // same values, however many there are.
            for (ChsItemConfig item : csc.items) {
                if ("sends".equals(item.id)) {
                    item.extra.putInt(chsSendsClick, "c");
                    item.extra.putBoolean("ro", chsSendsReadonly);
                    continue;
                }

                if ("fader".equals(item.id)) {
                    item.extra.putBoolean("grp", gInfo);
                    item.extra.putBoolean("grG", GRGateMeter);
                    item.extra.putBoolean("grD", GRDynMeter);

                    item.extra.putInt(pos, "mPos");
                    item.extra.putBoolean("mThin", thin);
                }

            }

            DevsonObject blob = DevsonSerializer.serialize(csc, false);
            data.putObject(blob, "channelStrip");
        } catch (DevsonException ignored) {
        }
    }
}
